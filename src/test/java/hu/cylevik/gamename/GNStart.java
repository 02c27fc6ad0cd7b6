/*
 * Launches GNMain the way Host does, prints the text of every shown view depth first, and renders
 * the decor view into a PNG, so the start screen can be looked at without a device.
 */
package hu.cylevik.gamename;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start: launches GNMain on the Robolectric host, prints what its screen shows and writes a
 * picture of the window to target/gnmain.png. Run it with: mvn -B test -Dtest=GNStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GNStart {

    @Test
    public void start() throws Exception {
        GNMain main = Host.launch().get();
        View root = main.getWindow().getDecorView();
        print(root);
        // The picture takes the decor view's laid-out size, and native graphics mode lets draw
        // produce real pixels.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/gnmain.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("window picture: target/gnmain.png");
    }

    private static void print(View view) {
        // A hidden view is skipped together with all its children.
        if (!view.isShown()) return;
        // A view without an id is printed with an empty name.
        String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        if (view instanceof Spinner) {
            Spinner spinner = (Spinner) view;
            System.out.println(id + " [" + spinner.getCount() + " items] = " + spinner.getSelectedItem());
            // A spinner prints its item count and its chosen item, and its child row views are not
            // descended into.
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(id + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
