/*
 * Generates family trees through the activity and checks where they are drawn, how the chart zooms
 * and pans, what happens with no tree parts selected, what survives recreation, and that
 * FamtreeChart draws a tree by itself. inked is the shared measure of drawing: it counts samples
 * that are neither white nor transparent, on a two-pixel grid.
 */
package hu.cylevik.gamename;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;

/** Jobs 6, 18 and 21: the family tree, the state kept on recreation, the FamtreeChart view. */
public class TreeTest extends HostTest {

    /**
     * Each counted sample stands for a 2 by 2 block, so a count over 500 means roughly 2000 inked
     * pixels.
     */
    static int inked(Bitmap bitmap) {
        int inked = 0;
        for (int x = 0; x < bitmap.getWidth(); x += 2)
            for (int y = 0; y < bitmap.getHeight(); y += 2)
                if (Color.alpha(bitmap.getPixel(x, y)) > 0 && bitmap.getPixel(x, y) != Color.WHITE) inked++;
        return inked;
    }

    private Bitmap tree() {
        return ((BitmapDrawable) ((MyImageView) main.findViewById(R.id.famtreechart)).getDrawable()).getBitmap();
    }

    private void generateTree() throws Exception {
        click(R.id.famtree_enabled);
        generate();
    }

    @Test
    public void familyTreeIsDrawnAndZoomed() throws Exception {
        generateTree();
        assertEquals(View.VISIBLE, main.findViewById(R.id.famtree).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.namelist).getVisibility());
        Famtree root = main.result_famtree;
        assertNotNull(root.getFather());
        assertEquals(-1, root.getFather().getGeneration());
        assertTrue(inked(tree()) > 500);

        MyImageView chart = main.findViewById(R.id.famtreechart);
        // Zoom in multiplies the scale by 1.25 and zoom out divides it, so fit times 1.25, divided
        // twice by 1.25, gives fit / 1.25; normal resets the scale to 1.
        float fit = chart.scale;
        click(R.id.famtree_zoomin);
        assertEquals(fit * 1.25f, chart.scale, 1e-4);
        click(R.id.famtree_zoomout);
        click(R.id.famtree_zoomout);
        assertEquals(fit / 1.25f, chart.scale, 1e-4);
        click(R.id.famtree_zoomnormal);
        assertEquals(1f, chart.scale, 1e-4);

        // At scale 1 the offsets follow the finger: moves of -40,+30 and then -10,+20 from the
        // down point add up to -50,+50.
        chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 60, 130, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 50, 150, 0));
        assertEquals(-50f, chart.offsetx, 1e-4);
        assertEquals(50f, chart.offsety, 1e-4);
    }

    @Test
    public void treeNeedsAncestorsOrDescendants() throws Exception {
        // The test expects these clicks to leave neither ancestors nor descendants selected, so
        // there is nothing to draw.
        click(R.id.famtree_enabled);
        click(R.id.ancestors);
        click(R.id.descendants);
        generate();
        assertEquals(string(R.string.err_nofamtreeitems), toast());
        assertEquals(null, ((MyImageView) main.findViewById(R.id.famtreechart)).getDrawable());
    }

    @Test
    public void recreatedActivityKeepsListPanelAndTree() throws Exception {
        select(R.id.appmode, 7);
        generate();
        String name = rows().get(0).getName();
        select(R.id.appmode, 0);
        generateTree();
        Bitmap tree = tree();
        // on this narrow screen Generate slid the settings panel away

        controller.recreate();
        // recreate builds a new activity, so main must be fetched again or it would point to the
        // destroyed one.
        main = controller.get();
        assertEquals(name, rows().get(0).getName());
        // The very same Bitmap object is kept, not a redrawn copy.
        assertSame(tree, tree());
        Bundle state = new Bundle();
        controller.saveInstanceState(state);
        assertEquals(false, state.getBoolean("panelON"));
    }

    @Test
    public void famtreeChartDrawsTheGeneratedTree() throws Exception {
        generateTree();
        FamtreeChart chart = new FamtreeChart(main);
        chart.setFamtree(main.result_famtree, 0, main.logic.getEffective_descendants_gen());
        // The test expects 200 pixels per generation column, for example 600 for two descendant
        // generations, and measuring without limits must give the same width.
        int width = (1 + main.logic.getEffective_descendants_gen()) * 200;
        chart.layout(0, 0, width, 600);
        Bitmap bitmap = Bitmap.createBitmap(width, 600, Bitmap.Config.ARGB_8888);
        chart.draw(new Canvas(bitmap));
        assertTrue(inked(bitmap) > 100);
        Bitmap again = Bitmap.createBitmap(width, 600, Bitmap.Config.ARGB_8888);
        chart.draw(new Canvas(again));
        // Drawing twice onto fresh bitmaps must give identical pixels.
        assertTrue(bitmap.sameAs(again));
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        chart.measure(unspecified, unspecified);
        assertEquals(width, chart.getMeasuredWidth());
        assertTrue(chart.getMeasuredHeight() > 0);
    }
}
