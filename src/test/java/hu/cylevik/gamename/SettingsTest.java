/*
 * Checks that settings changed on their own screen shape later generations, that spinner choices
 * and ticks survive a full restart, that the side panel opens and closes on its button and on
 * swipes, and that quitting or pressing back finishes the activity. restart rebuilds the activity
 * from scratch, so only what was stored survives. panelOn reads the panel flag from the instance
 * state that the activity saves.
 */
package hu.cylevik.gamename;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Jobs 11, 12, 17 and 19: settings, what is kept between runs, the side panel, quitting. */
public class SettingsTest extends HostTest {

    private void restart() throws Exception {
        controller.pause().stop().destroy();
        launch();
    }

    /**
     * Also gives false when the activity saves no panelON key.
     */
    private boolean panelOn() {
        Bundle state = new Bundle();
        controller.saveInstanceState(state);
        return state.getBoolean("panelON");
    }

    /** A horizontal swipe at the top of the view, over a label. */
    private void swipe(int view, float fromX, float toX) {
        long now = SystemClock.uptimeMillis();
        // Only a down and an up are sent, at the same instant and 5 pixels from the top, so the
        // view sees a zero-duration horizontal swipe between the two x values.
        main.findViewById(view).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 5, 0));
        main.findViewById(view).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, toX, 5, 0));
    }

    @Test
    public void settingsChangedOnTheirScreenReachGenerateAndStart() throws Exception {
        menu(R.id.action_settings);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        // Edits made on this screen must reach the main activity, which reads them when it
        // generates below.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        ((EditTextPreference) settings.findPreference("pref_maxln")).setText("5");
        ((EditTextPreference) settings.findPreference("pref_maxleafs")).setText("1");
        ((CheckBoxPreference) settings.findPreference("pref_backgroundpicture")).setChecked(true);
        ((ListPreference) settings.findPreference("pref_iconset")).setValue("2");

        // With appmode 3 and pref_maxln at 5, every word of the row checked after each generation
        // must have at most 5 letters.
        select(R.id.appmode, 3);
        for (int i = 0; i < 10; i++) {
            generate();
            for (String word : rows().get(i).getName().split(" ")) assertTrue(word.length() <= 5);
        }
        select(R.id.appmode, 0);
        // With pref_maxleafs at 1, the tree is too large and generation is refused with a toast.
        click(R.id.famtree_enabled);
        generate();
        assertEquals(string(R.string.err_famtreetoolarge), toast());

        // After the restart, the background picture and icon set 2 chosen above take effect.
        restart();
        assertEquals(View.VISIBLE, main.findViewById(R.id.namelistbgpicture).getVisibility());
        select(R.id.appmode, 7);
        click(R.id.famtree_enabled);
        generate();
        ListView list = main.findViewById(R.id.namelist);
        ImageView icon = list.getAdapter().getView(0, null, list).findViewById(R.id.namelist_icon);
        assertEquals(R.drawable.ic_set2_6, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void choicesAndTicksComeBackAfterARestart() throws Exception {
        select(R.id.appmode, 5);
        select(R.id.gender, 1);
        click(R.id.reroll_enabled);
        click(R.id.famtree_enabled);
        click(R.id.divorce_enabled);
        restart();
        assertEquals(5, ((Spinner) main.findViewById(R.id.appmode)).getSelectedItemPosition());
        assertEquals(1, ((Spinner) main.findViewById(R.id.gender)).getSelectedItemPosition());
        assertTrue(((CheckBox) main.findViewById(R.id.reroll_enabled)).isChecked());
        assertTrue(((CheckBox) main.findViewById(R.id.famtree_enabled)).isChecked());
        assertFalse(((CheckBox) main.findViewById(R.id.divorce_enabled)).isChecked());
    }

    @Test
    public void sidePanelSlidesOnItsButtonAndOnSwipes() {
        assertTrue(panelOn());
        click(R.id.opensettings);
        assertFalse(panelOn());
        // A rightward swipe over the name list opens the panel, and a leftward swipe over the
        // settings view closes it.
        swipe(R.id.namelist, 20, 200);
        assertTrue(panelOn());
        swipe(R.id.settings_scrollview, 200, 20);
        assertFalse(panelOn());
    }

    @Test
    public void quitAndBackFinish() throws Exception {
        menu(R.id.action_quit);
        assertTrue(main.isFinishing());
        // Quitting finished the first activity, so a new one is launched to test back.
        launch();
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
