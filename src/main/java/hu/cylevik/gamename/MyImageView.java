/*
 * Draws its drawable itself, scaled from a fit-to-height base and shifted by a drag offset, in
 * place of ImageView's own drawing.
 */
package hu.cylevik.gamename;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Shows the family tree bitmap at a chosen scale; dragging moves it. Scale 1 fits the picture's
 * height to the view's height, so GNMain's ScaleTo(fit) shows the whole tree.
 */
public class MyImageView extends ImageView {

    float scale = 1f;
    float offsetx = 0f, offsety = 0f;
    private float lastx, lasty;

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public void ScaleTo(float newscale) {
        scale = newscale;
        offsetx = 0f;
        offsety = 0f;
        invalidate();
    }

    public void ScaleUp() {
        scale *= 1.25f;
        invalidate();
    }

    public void ScaleDown() {
        scale /= 1.25f;
        invalidate();
    }

    public void ScaleNormal() {
        ScaleTo(1f);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Adds the distance from the last recorded point. ACTION_DOWN sets that point, so
                // a new drag does not jump by the gap between two gestures.
                offsetx += event.getX() - lastx;
                offsety += event.getY() - lasty;
                invalidate();
                // fall through: the move continues from here
            case MotionEvent.ACTION_DOWN:
                lastx = event.getX();
                lasty = event.getY();
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable d = getDrawable();
        // Skips drawing when there is no picture or its height is zero, which would divide by zero
        // below.
        if (d == null || d.getIntrinsicHeight() <= 0) return;
        // A view 800 high and a bitmap 2000 high at scale 1 give s = 0.4; one ScaleUp makes it
        // 0.5.
        float s = scale * getHeight() / d.getIntrinsicHeight();
        canvas.save();
        // Translating before scaling keeps the offset in screen pixels, so a drag moves the
        // picture by the finger's distance at any scale.
        canvas.translate(offsetx, offsety);
        canvas.scale(s, s);
        d.draw(canvas);
        canvas.restore();
    }
}
