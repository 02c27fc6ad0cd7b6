/*
 * Exercises the person, place, droid and dice modes and the upkeep of the list on a launched
 * GNMain, and checks each new row against the app's database. Most tests pick spinner positions,
 * press Generate and read the row at the index where it was appended. names() asks the database
 * which values a word of a row may come from.
 */
package hu.cylevik.gamename;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** Jobs 1-5 and 7: the start, the name and dice modes, and the list's upkeep. */
public class NamesTest extends HostTest {

    /**
     * Builds the where clause for one group id and one name type; for example, 7 and 0 give the
     * Hungarian surnames that the first-word check uses.
     */
    private List<String> names(int genre, int nametype) {
        return names("(namegenre_id=" + genre + ") and (nametype=" + nametype + ")");
    }

    private List<String> names(String where) {
        List<String> names = new ArrayList<>();
        for (Gamename g : main.db.getNames(where)) names.add(g.getName());
        return names;
    }

    @Test
    public void startCopiesTheDatabaseAndFillsTheScreen() {
        assertTrue(main.getDatabasePath("gamename.db").isFile());
        Spinner ethnic = main.findViewById(R.id.ethnic);
        assertEquals(8, ethnic.getCount());
        assertEquals("English", ethnic.getItemAtPosition(0));
        assertEquals("Hungarian", ethnic.getSelectedItem());
        assertEquals("8 surnames,8 male,8 female name", ((TextView) ethnic.getSelectedView().findViewById(android.R.id.text2)).getText());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(main);
        assertEquals("12", prefs.getString("pref_maxln", null));
        assertTrue(((FrameLayout) main.findViewById(R.id.ad)).getChildAt(0) instanceof AdView);
        // The key exists and holds false, so the false is a stored value and not the getBoolean
        // default.
        assertFalse(prefs.getBoolean("gamename_noads", true));
        assertTrue(prefs.contains("gamename_noads"));
    }

    @Test
    public void personModesAddARowWithNameGroupAndDates() throws Exception {
        String[] types = main.getResources().getStringArray(R.array.appmode_x);
        for (int mode = 0; mode < 4; mode++) {
            select(R.id.appmode, mode);
            generate();
            // Each Generate appends a row, so the row for mode m sits at index m.
            NameList row = rows().get(mode);
            assertTrue(row.getName().trim().length() > 0);
            assertEquals(types[mode] + "  (Hungarian)", row.getSubtitle1());
            // Birth-death, then (Age x / y), where the first age may be negative.
            assertTrue(row.getSubtitle2(), row.getSubtitle2().matches("\\d+-\\d+ \\(Age -?\\d+ / \\d+\\)"));
        }
        // simple random, Hungarian puts the surname first
        String[] first = rows().get(0).getName().split(" ");
        assertTrue(names(7, 0).contains(first[0]));
    }

    @Test
    public void genderAndOverridesAreHonoured() throws Exception {
        select(R.id.ethnic, 0);
        // Gender spinner position 1 gives gender type 1 on the row, while the given name comes
        // from the database's names with gender 2.
        select(R.id.gender, 1);
        type(R.id.override_surname, "Quill");
        generate();
        NameList row = rows().get(0);
        assertEquals(1, row.getGendertype());
        assertTrue(row.getName().endsWith(" Quill"));
        assertTrue(names("(namegenre_id=1) and (nametype=1) and (gender=2)").contains(row.getName().split(" ")[0]));

        type(R.id.override_givenname, "Zed");
        select(R.id.override_gender, 0);
        ((android.widget.CheckBox) main.findViewById(R.id.deathdate_enabled)).setChecked(false);
        generate();
        row = rows().get(1);
        assertEquals("Zed Quill", row.getName());
        assertEquals(0, row.getGendertype());
        // With the death date unticked, subtitle2 is empty.
        assertEquals("", row.getSubtitle2());
    }

    @Test
    public void fusionTakesItsSecondaryGroupsFromTheMultiSpinner() throws Exception {
        select(R.id.appmode, 1);
        MultiSpinner secondary = main.findViewById(R.id.ethnic_secondary);
        secondary.performClick();
        AlertDialog dialog = dialog();
        // Ticks the third group, French, through the dialog's list; the dismiss then runs the
        // spinner's onDismiss.
        dialog.getListView().performItemClick(null, 2, 2);
        dialog.dismiss();
        idle();
        assertEquals("French", ((TextView) main.findViewById(R.id.secondary_ethnic_groups)).getText());
        assertEquals("French", secondary.getSelectedItem());
        generate();
        // After Generate, the group at index 2 is marked secondary.
        assertTrue(main.logic.getNamegenre().get(2).isSecondary());
        assertEquals("Fusion  (Hungarian)", rows().get(0).getSubtitle1());
    }

    @Test
    public void placeGangAndShipNamesComeFromTheirGenres() throws Exception {
        select(R.id.appmode, 4);
        generate();
        select(R.id.appmode, 5);
        generate();
        select(R.id.appmode, 6);
        generate();
        // Rows 0 to 2 are the place, gang and ship names, in the order their modes were picked.
        String[] place = rows().get(0).getName().split(" ");
        // A place name is a word of name type 1 followed by one of type 0, both from group 22.
        assertTrue(names(22, 1).contains(place[0]) && names(22, 0).contains(place[1]));
        assertEquals(3, rows().get(0).getGendertype());
        assertTrue(names(21, 0).contains(rows().get(1).getName().substring(rows().get(1).getName().lastIndexOf(' ') + 1)));
        assertEquals(2, rows().get(1).getGendertype());
        assertTrue(names(27, 0).contains(rows().get(2).getName()));
        assertEquals(4, rows().get(2).getGendertype());
        // The ship's subtitle keeps its trailing space.
        assertEquals("Ship ", rows().get(2).getSubtitle1());
    }

    @Test
    public void droidNameIsAnUpperCaseCode() throws Exception {
        select(R.id.appmode, 7);
        generate();
        NameList row = rows().get(0);
        // Three to twelve capitals, digits, slashes or hyphens.
        assertTrue(row.getName(), row.getName().matches("[A-Z0-9/-]{3,12}"));
        assertEquals(6, row.getGendertype());
    }

    @Test
    public void diceRollShowsTheSumAndEachRoll() throws Exception {
        select(R.id.appmode, 8);
        // Times position 1 and sides position 2 give two six-sided dice, as the row's (2 x d6)
        // shows.
        select(R.id.dicetimes, 1);
        select(R.id.dicesides, 2);
        generate();
        NameList row = rows().get(0);
        assertTrue(row.getName(), row.getName().matches("\\d+ \\(2 x d6\\)"));
        int sum = 0;
        // subtitle2 lists each roll separated by commas; rolls 3,5 must give the name 8 (2 x d6).
        for (String roll : row.getSubtitle2().split(",")) sum += Integer.parseInt(roll);
        assertEquals(row.getName(), sum + " (2 x d6)");
        assertEquals(5, row.getGendertype());
    }

    @Test
    public void customDiceSidesAreCheckedBeforeRolling() throws Exception {
        select(R.id.appmode, 8);
        Spinner sides = main.findViewById(R.id.dicesides);
        // The last sides entry is the custom one, and picking it shows the customdice field.
        select(R.id.dicesides, sides.getCount() - 1);
        assertEquals(View.VISIBLE, main.findViewById(R.id.customdice).getVisibility());
        generate();
        assertEquals(string(R.string.err_illegalcustomdice), toast());
        type(R.id.diceroll_customsides, "1");
        generate();
        assertEquals(string(R.string.err_customdicemorethanone), toast());
        // Neither refused roll added a row.
        assertEquals(0, rows().size());
        type(R.id.diceroll_customsides, "7");
        ((android.widget.CheckBox) main.findViewById(R.id.reroll_enabled)).setChecked(true);
        generate();
        // Seven sides are accepted with reroll ticked, and the row's name ends in (3 x Custom).
        assertTrue(rows().get(0).getName().endsWith(" (3 x Custom)"));
    }

    @Test
    public void rowsAreDeletedOneByOneOrAllAfterConfirming() throws Exception {
        select(R.id.appmode, 7);
        generate();
        generate();
        generate();
        String last = rows().get(2).getName();
        ListView list = main.findViewById(R.id.namelist);
        View row = list.getAdapter().getView(1, null, list);
        // Row 1's delete button carries its position as its tag, so the middle row goes and the
        // last row moves up to index 1.
        row.findViewById(R.id.namelist_deletebutton).performClick();
        assertEquals(2, rows().size());
        assertEquals(last, rows().get(1).getName());

        menu(R.id.action_clearlist);
        // Cancelling the confirmation keeps both rows.
        press(dialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, rows().size());
        menu(R.id.action_clearlist);
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, rows().size());
    }
}
