/*
 * Checks the rules beneath the screen features through direct calls: the name and dice logic, the
 * family trees it builds, name draws across groups, the shipped database, the HTML form of a saved
 * list, the file helpers and the file list adapter. Each logic object is built fresh over the
 * activity's database with one fixed parameter set. Only its first and eleventh arguments vary.
 * Random results are handled by repeating calls and checking invariants and bounds, not exact
 * values.
 */
package hu.cylevik.gamename;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules the jobs rest on: the generator, the database queries, the saved list, the files. */
public class RulesTest extends HostTest {

    private Gamename_logic logic() {
        return logic(0, 1);
    }

    /**
     * The positional parameters stay fixed except for appmode and the death rate; the 1900 here
     * comes back as the root's birth year in the family tree test.
     */
    private Gamename_logic logic(int appmode, int deathRate) {
        Gamename_logic logic = new Gamename_logic(main.db);
        logic.SetGenParams(appmode, 0, 4, 2, "", "", 2, 1, 1900, 1, deathRate, false, 0, true, true, 2, 2, true, true,
                200, 5, 18, 7, 50, 30, 60, 5);
        return logic;
    }

    @Test
    public void syllablesWordsAndGenderTexts() {
        Gamename_logic logic = logic();
        assertEquals(Arrays.asList("pe", "ter"), logic.GetSyllables("Peter"));
        assertEquals(Arrays.asList("ar", "nol", "d"), logic.GetSyllables("Arnold"));
        assertEquals("Anna Maria", logic.UCwords("anna maria"));
        assertEquals("", logic.UCwords(""));
        assertEquals(1, logic.ResolveGenderText("Female"));
        assertEquals(0, logic.ResolveGenderText("Male"));
        assertEquals(5, logic.ResolveGenderText("Diceroll"));
        assertEquals("Droid", logic.ResolveGendertype(6));
    }

    @Test
    public void diceRerollOnTheTopFace() {
        Gamename_logic logic = logic();
        for (int i = 0; i < 50; i++) {
            // Without rerolls the result is the sum, a space and the rolls in parentheses, such as
            // "5 (2,1,2)"; three dice with faces 1 and 2 give a sum of 3 to 6.
            String plain = logic.GetDiceRolls(3, 2, 0, false);
            assertTrue(plain, plain.matches("[3-6] \\([12],[12],[12]\\)"));
            for (boolean onlyOne : new boolean[]{true, false}) {
                // With the third argument 1, each top face is marked (+) and adds a die; with
                // onlyOne set only the first top face does, so "7 (2(+),1,2,2)" has one reroll and
                // four dice that sum to 7.
                String rolled = logic.GetDiceRolls(3, 2, 1, onlyOne);
                String[] rolls = rolled.substring(rolled.indexOf('(') + 1, rolled.length() - 1).split(",");
                int rerolls = 0, sum = 0;
                boolean rerollable = true;
                for (String roll : rolls) {
                    boolean top = roll.startsWith("2");
                    assertEquals(rolled, top && rerollable, roll.endsWith("(+)"));
                    if (top && rerollable) rerolls++;
                    if (top && onlyOne) rerollable = false;
                    sum += Integer.parseInt(roll.replace("(+)", ""));
                }
                assertEquals(3 + rerolls, rolls.length);
                assertEquals(rolled.substring(0, rolled.indexOf(' ')), String.valueOf(sum));
            }
            int roll = logic.RollDice(2, 6, 0);
            assertTrue(roll >= 2 && roll <= 12);
        }
    }

    /**
     * Depth-first walk over parents, mates and children; the seen list makes a person reached by
     * several links be checked only once, and at the end it holds every reachable person.
     */
    private void walk(Famtree person, int min, int max, List<Famtree> seen) {
        if (person == null || seen.contains(person)) return;
        seen.add(person);
        assertTrue(person.getGeneration() >= min && person.getGeneration() <= max);
        assertEquals(person.getBirth() + person.getAge(), person.getDeath());
        if (person.getFather() != null) assertTrue(person.getFather().getBirth() < person.getBirth());
        walk(person.getFather(), min, max, seen);
        walk(person.getMother(), min, max, seen);
        for (Famtree mate : person.getMates()) {
            // no one marries after death, unless the mate's minimum age (18) moved the wedding
            assertTrue(mate.getMarriage() <= person.getDeath() || mate.getMarriage() == mate.getBirth() + 18);
            walk(mate, min, max, seen);
        }
        for (Famtree child : person.getChildren()) {
            assertTrue(child.getGeneration() == person.getGeneration() + 1 || child.getGeneration() == person.getGeneration());
            walk(child, min, max, seen);
        }
    }

    @Test
    public void familyTreeKeepsGenerationsAndDates() {
        // death rate 6: many die before the age of marriage
        for (int i = 0; i < 25; i++) {
            Gamename_logic logic = logic(0, i < 5 ? 1 : 6);
            Famtree root = logic.GetFamTree();
            assertEquals(1900, root.getBirth());
            assertEquals(0, root.getGeneration());
            assertEquals("English", root.getEthnic_group());
            // The tree reaches exactly two generations back on the paternal line, and the surname
            // is passed down that line.
            assertEquals(-2, root.getFather().getFather().getGeneration());
            assertNull(root.getFather().getFather().getFather());
            assertEquals(root.getSurname(), root.getFather().getFather().getSurname());
            List<Famtree> seen = new ArrayList<>();
            walk(root, -2, 2, seen);
            // The number of distinct people reached equals the logic's leaf total and the sum of
            // its ancestor and descendant totals.
            assertEquals(logic.getMaxLeafs(), seen.size());
            assertEquals(seen.size(), logic.getMaxAncestorLeafs() + logic.getMaxDescendantsLeafs());
        }
    }

    @Test
    public void fusionDrawsFromTheSecondaryGroups() {
        Gamename_logic logic = logic(1, 1);
        // Marks the seventh group of the logic's list as secondary; a draw may return only the
        // surnames of group 7 or group 1.
        logic.getNamegenre().get(6).setSecondary(true);
        List<String> hungarian = new ArrayList<>(), english = new ArrayList<>();
        for (Gamename g : main.db.getNames("(namegenre_id=7) and (nametype=0)")) hungarian.add(g.getName());
        for (Gamename g : main.db.getNames("(namegenre_id=1) and (nametype=0)")) english.add(g.getName());
        int fromSecondary = 0;
        for (int i = 0; i < 60; i++) {
            String name = logic.GetNameFromDB(0, 0);
            assertTrue(name, hungarian.contains(name) || english.contains(name));
            if (hungarian.contains(name)) fromSecondary++;
        }
        // Between 6 and 54 of the 60 draws must come from group 7, so both groups are used without
        // fixing a ratio.
        assertTrue(fromSecondary > 5 && fromSecondary < 55);
        // a secondary group without female given names leaves that name empty
        main.db.getWritableDatabase().execSQL("delete from gamename where namegenre_id=7 and nametype=1 and gender=2");
        for (int i = 0; i < 60; i++) logic.GetNameFromDB(1, 1);
        Gamename_logic syllables = logic(2, 1);
        syllables.setSel_ethnic(6);
        // With appmode 2 and ethnic selection 6, the deleted names make the draw return an empty
        // string.
        assertEquals("", syllables.GetNameFromDB(1, 1));
    }

    @Test
    public void databaseQueriesReadTheShippedRows() {
        assertEquals(0, main.db.checkDataBaseVersion());
        List<Namegenre> genres = main.db.getNamegenre("");
        assertEquals(8, genres.size());
        // An empty condition gives all 8 groups, and nameorder=1 narrows them to 2.
        assertEquals(2, main.db.getNamegenre("nameorder=1").size());
        for (Namegenre genre : genres) {
            String group = "(namegenre_id=" + genre.getId() + ")";
            // The counts stored on each group row must match the gamename rows: nametype 0 for
            // surnames, and nametype 1 with gender 1 or 2 for male or female given names.
            assertEquals(genre.getSurnames(), main.db.getIds(group + " and (nametype=0)").size());
            assertEquals(genre.getMalenames(), main.db.getIds(group + " and (nametype=1) and (gender=1)").size());
            assertEquals(genre.getFemalenames(), main.db.getIds(group + " and (nametype=1) and (gender=2)").size());
        }
        int id = main.db.getIds("(namegenre_id=27)").get(0);
        assertEquals(27, main.db.getName(id).getNamegenre_id());
        assertNull(main.db.getName(-5));
    }

    @Test
    public void savedListTextReadsBackAsWritten() {
        // The subtitles hold a trailing space, a double space and an empty value, so the round
        // trip must keep whitespace exactly.
        List<NameList> list = Arrays.asList(new NameList("Old Bridge", "Place ", "", 3),
                new NameList("Kiss Anna", "Random  (Hungarian)", "1990-2060 (Age 36 / 70)", 1));
        String text = main.MakeTextFromList(list);
        assertTrue(text.startsWith("<html>") && text.endsWith("</body></html>"));
        List<NameList> back = main.MakeListFromText(text);
        assertEquals(2, back.size());
        for (int i = 0; i < 2; i++) {
            assertEquals(list.get(i).getName(), back.get(i).getName());
            assertEquals(list.get(i).getSubtitle1(), back.get(i).getSubtitle1());
            assertEquals(list.get(i).getSubtitle2(), back.get(i).getSubtitle2());
            assertEquals(list.get(i).getGendertype(), back.get(i).getGendertype());
        }
        assertEquals(0, main.MakeListFromText("<html><body>no names</body></html>").size());
    }

    @Test
    public void fileHelpersNeverOverwriteAndListOnlyTheirFiles() {
        GNCommon gnc = main.gnc;
        // The helpers answer with status strings; saving under an existing name fails and keeps
        // the first content, as the load below shows.
        assertEquals("OK", gnc.SaveToFile("GN_a(   1).html", "first"));
        assertEquals("err:alreadyexists", gnc.SaveToFile("GN_a(   1).html", "second"));
        assertEquals("OK", gnc.SaveToFile("other.txt", "x"));
        // Only files named with GN_ are listed, with that prefix cut off; load and erase take the
        // short name.
        assertEquals(Arrays.asList("a(   1).html"), gnc.ListDirectory());
        assertEquals("first", gnc.LoadFromFile("a(   1).html"));
        assertEquals("err:loadfailed", gnc.LoadFromFile("missing.html"));
        assertEquals("OK", gnc.EraseFile("a(   1).html"));
        assertEquals("err:deletefailed", gnc.EraseFile("a(   1).html"));
        // A temporary save answers OK: followed by a name that starts with the given GN_x; a name
        // without the GN_ prefix is refused.
        assertTrue(gnc.SavetoTempFile("GN_x", "y").startsWith("OK:GN_x"));
        assertEquals("err:savefailed", gnc.SavetoTempFile("x", "y"));
    }

    @Test
    public void fileListShowsNameAndCount() {
        ListView parent = new ListView(main);
        FileListAdapter adapter = new FileListAdapter(main, R.layout.filelist_item,
                Arrays.asList("party(  12).html", "clan( 123).png"));
        assertEquals(2, adapter.getCount());
        TextView name = adapter.getView(0, null, parent).findViewById(R.id.filelist_name);
        TextView count = adapter.getView(0, null, parent).findViewById(R.id.filelist_desc);
        assertEquals("party", name.getText().toString());
        // For party(  12).html the label is party and the description keeps the padded count, as "
        // 12 names"; a .png gives "Family tree with  123 people".
        assertEquals("  12 names", count.getText().toString());
        assertEquals("clan", ((TextView) adapter.getView(1, null, parent).findViewById(R.id.filelist_name)).getText().toString());
        assertEquals("Family tree with  123 people", ((TextView) adapter.getView(1, null, parent).findViewById(R.id.filelist_desc)).getText().toString());
    }
}
