/*
 * Custom View that draws a family tree as columns of boxes, one column per generation, from
 * ancestors on the left to descendants on the right. setFamtree must run before drawing: it builds
 * the paints, sets the column offset and total width, and sizes tops, which holds the next free y
 * for each column. onDraw resets tops and walks the tree depth-first through FamtreeGen: a
 * person's box, then each mate's box in that mate's own column, then each child recursively.
 * DrawFamtree stacks each box under the previous one in its column and grows measureheight, which
 * onMeasure reports.
 */
package hu.cylevik.gamename;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import java.util.Arrays;

public class FamtreeChart extends View {

    private Famtree ft = null;
    private ShapeDrawable mDrawable;
    /**
     * Base width in dp. Multiplied by screen density into scaledWidth, a third of which is the
     * year text size; at density 2 that is 40 px and about 13.3 px text.
     */
    private static float indWidth = 20; // default character width for text size
    private float scaledWidth;
    private Paint mNamePaint;
    private Paint mSubnamePaint;
    private Paint mBoxPaint;
    private Paint mLinePaint;
    private Paint mShadowPaint;
    /**
     * The box and gap constants are raw pixels, not density-scaled. BoxSpace is the horizontal gap
     * between columns and BoxhSpace the vertical gap between stacked boxes.
     */
    private static float BoxHeight=50;
    private static float BoxWidth=150;
    private static float BoxSpace=50;
    private static float BoxhSpace=20;
    private static float BoxPadding=5;
    private static float shadowdist=3;
    /**
     * Added to a generation number to get its tops index, so generation -ancestors maps to index
     * 0.
     */
    private int ancestorsgen=0;
    private int descendantsgen=0;
    private float leftindent=0;
    private float topindent=0;
    private float measurewidth=0;
    /**
     * Grows only during drawing, so it stays 0 until the first onDraw.
     */
    private float measureheight=0;
    private float callerx=0;
    private float callery=0;
    private int fullwd=0;
    /**
     * One entry per generation column, holding the y where the next box in that column starts.
     */
    private float[] tops;


    Context ctx;
    private Canvas mycanvas;
    
    public FamtreeChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs,defStyle);
        ctx=context;
    }

    public FamtreeChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        ctx=context;
    }

    public FamtreeChart(Context context) {
        super(context);
        ctx=context;
    }
    public FamtreeChart(Context context, String name) {
        super(context);
        ctx=context;
    }

    /**
     * Left and right edge midpoints of a drawn box.
     */
    private class Joints {
        public float leftx;
        public float lefty;
        public float rightx;
        public float righty;
        public Joints(float lx, float ly, float rx, float ry ){
            leftx=lx;
            lefty=ly;
            rightx=rx;
            righty=ry;
        }

    }


    public void setFamtree( Famtree ftin, int ancestors, int descendants ) {
        ft = ftin;
        // A throwaway EditText only to read the platform's default text size; names are drawn 1.2
        // times larger.
        EditText tmp = new EditText(ctx);
        float basesize=tmp.getTextSize();
        float scale = ctx.getResources().getDisplayMetrics().density;
        scaledWidth = indWidth * scale;

        mNamePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mNamePaint.setTextSize(basesize+(0.2f*basesize));
        mNamePaint.setColor(0xFF000000);
        mNamePaint.setAntiAlias(true);
        mNamePaint.setTextAlign(Paint.Align.CENTER);

        mSubnamePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mSubnamePaint.setTextSize(scaledWidth/3);
        mSubnamePaint.setColor(0xFF000000);
        mSubnamePaint.setAntiAlias(true);
        mSubnamePaint.setTextAlign(Paint.Align.CENTER);

        mBoxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBoxPaint.setColor(0xFFCCCCCC);
        mBoxPaint.setAlpha(100);
        mBoxPaint.setStrokeWidth(1);
        mBoxPaint.setStyle(Paint.Style.STROKE);

        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLinePaint.setColor(0xFF000000);
        mLinePaint.setStrokeWidth(2);
        mLinePaint.setAlpha(50);

        mShadowPaint = new Paint(0);
        mShadowPaint.setColor(0xFF101010);
        mShadowPaint.setMaskFilter(new BlurMaskFilter(8, BlurMaskFilter.Blur.NORMAL));

        ancestorsgen=ancestors;
        descendantsgen=descendants;
        // With 2 ancestor generations, leftindent = 2 * (150 + 50) = 400, so generation -2 starts
        // at x 0 and generation 0 at x 400.
        leftindent=ancestors*(BoxWidth+BoxSpace);
        // Column count is ancestors plus descendants plus the root's own column. For example 2 and
        // 3 give 6 columns and a width of 1200.
        fullwd=1+ancestors+descendants;
        measurewidth=fullwd*(BoxWidth+BoxSpace);
        tops = new float[fullwd];
        for (int i=0;i<fullwd;i++) {
            tops[i]=topindent;
        }

    }

    /**
     * Sizes the box to fit its text: at least BoxWidth by BoxHeight, widened to the wider text
     * line plus padding on both sides, and made taller to fit both lines plus three paddings.
     */
    public Joints DrawFamtree( Canvas canvas, Famtree ftin, Joints callerjoint ) {
        String cname = ftin.getName();
        // Produces text such as "1900-1970 (70)".
        String cyear = ftin.getBirth() + "-" + ftin.getDeath() + " (" + ftin.getAge() + ")";

        // box boundaries
        float width = BoxWidth;
        float height = BoxHeight;

        Rect bounds = new Rect();
        mNamePaint.getTextBounds(cname, 0, cname.length(), bounds);
        float cwidth = bounds.width() + 2 * BoxPadding;
        // The name baseline sits half the name height plus one padding below the box top, and the
        // year line sits below it.
        float tposy = bounds.height() / 2 + BoxPadding;

        Rect bbounds = new Rect();
        mNamePaint.getTextBounds(cyear, 0, cyear.length(), bbounds);
        if (bbounds.width() > bounds.width()) {
            cwidth = bbounds.width() + 2 * BoxPadding;
        }
        float birthy = bounds.height() + bbounds.height() / 2 + 2 * BoxPadding;
        float cheight = (bounds.height() + bbounds.height() + 3 * BoxPadding);
        if (cwidth > width) {
            width = cwidth;
        }
        if (cheight > height) {
            height = cheight;
        }
        // text is centered horizontally in the box
        float tposx = width / 2;
        // creating path, boundaries, text positions for entity
        float leftboundary = leftindent + ftin.getGeneration() * (BoxWidth + BoxSpace);
        // Generations outside -ancestors..descendants would index outside tops.
        float topboundary = tops[ftin.getGeneration()+ancestorsgen];
        // The shadow is drawn first, offset by shadowdist, so the outline lies over it.
        canvas.drawRect(leftboundary  + shadowdist,topboundary + shadowdist,leftboundary+width+shadowdist,topboundary+height+shadowdist,mShadowPaint);
        canvas.drawRect(leftboundary,topboundary,leftboundary+width,topboundary+height,mBoxPaint);
        canvas.drawText(cname, leftboundary + tposx, topboundary + tposy, mNamePaint);
        canvas.drawText(cyear, leftboundary + tposx, topboundary + birthy, mSubnamePaint);

        // Moves the column's next top below this box; a top of 0 and a height of 50 gives 70.
        tops[ftin.getGeneration()+ancestorsgen]+=(height+BoxhSpace);
        if (tops[ftin.getGeneration()+ancestorsgen]>measureheight)
            measureheight=tops[ftin.getGeneration()+ancestorsgen];
        return new Joints(leftboundary,topboundary+height/2,leftboundary+width,topboundary+height/2);

    }

    /**
     * Pre-order walk. The person's joints are passed to mates and children, and each child repeats
     * the same steps for its own subtree.
     */
    public void FamtreeGen(Canvas canvas, Famtree ftin, Joints callerjoint) {
        Joints joint = DrawFamtree(canvas,ftin,callerjoint);
        for (int i=0;i<ftin.getMates().size();i++) {
            DrawFamtree(canvas,ftin.getMates().get(i),joint);
        }
        for (int i=0;i<ftin.getChildren().size();i++) {
            FamtreeGen(canvas,ftin.getChildren().get(i),joint);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (ft!=null) {
            Arrays.fill(tops, topindent); // every draw stacks the columns from the top again
            // The root has no parent box, so its callerjoint is null.
            FamtreeGen(canvas, ft, null);
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // measureheight is 0 until an onDraw has run, so an earlier UNSPECIFIED pass asks for zero
        // height.
        int wantedWidth = (int)measurewidth;
        int wantedHeight = (int)measureheight;

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int width;
        // EXACTLY takes the parent's size, AT_MOST caps the wanted size at it, and UNSPECIFIED
        // uses the wanted size as is.
        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            width = Math.min(wantedWidth, widthSize);
        } else {
            width = wantedWidth;
        }

        int height;
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            height = Math.min(wantedHeight, heightSize);
        } else {
            height = wantedHeight;
        }

        // setMeasuredDimension afterwards replaces whatever super.onMeasure recorded.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }
}
