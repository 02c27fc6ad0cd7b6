/*
 * Base class for the host tests. Each test gets a freshly launched GNMain, and the helpers act as
 * a user would, most of them running the main looper afterwards so that posted work is finished
 * before the test asserts. Subclasses reach views by id through main and read results from
 * dialogs, toasts and the name list's adapter.
 */
package hu.cylevik.gamename;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.android.billingclient.api.BillingClient;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * GNMain started on the host as a user starts it, and the user's moves: spinners, ticks,
 * Generate, menu items, dialog buttons.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class HostTest {

    ActivityController<GNMain> controller;
    GNMain main;

    @Before
    public void launch() throws Exception {
        controller = Host.launch();
        main = controller.get();
    }

    @After
    public void unpaid() {
        BillingClient.resetForTest();
        IabHelper.resetForTest();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    void select(int spinner, int position) {
        ((Spinner) main.findViewById(spinner)).setSelection(position);
        idle();
    }

    void click(int view) {
        main.findViewById(view).performClick();
        idle();
    }

    void type(int edit, String text) {
        ((EditText) main.findViewById(edit)).setText(text);
    }

    /** Clicks Generate and waits for the background task to hand its result to the screen. */
    void generate() throws InterruptedException {
        click(R.id.submit);
        // Waits while main.block is set, for at most 1000 rounds of 10 ms sleep plus a looper run,
        // about ten seconds in all; if the flag is still set after that, the method returns
        // anyway.
        for (int i = 0; i < 1000 && main.block; i++) {
            Thread.sleep(10);
            idle();
        }
    }

    void menu(int item) {
        // Passes a bare menu item carrying the id straight to the handler, so no inflated menu is
        // needed.
        main.onOptionsItemSelected(new RoboMenuItem(item));
        idle();
    }

    static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    String string(int id) {
        return main.getString(id);
    }

    /**
     * Copies the adapter's items into a new list, so a snapshot such as FilesTest's before stays
     * the same when the screen's list is cleared or reloaded.
     */
    List<NameList> rows() {
        ListView list = main.findViewById(R.id.namelist);
        List<NameList> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) rows.add((NameList) list.getAdapter().getItem(i));
        return rows;
    }
}
