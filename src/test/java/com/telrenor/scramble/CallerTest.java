/*
 * Checks the program's entry points on a freshly launched install: the rows LevelHandler stores,
 * the file DictionaryOpenHelper.createJsonFile writes, and Permutations. Permutations' work is
 * started with execute and is read only after idle() or get() lets it finish.
 */
package com.telrenor.scramble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.telrenor.scramble.dao.DictionaryOpenHelper;
import com.telrenor.scramble.dao.Level;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/** The calls the program offers a caller. */
public class CallerTest extends ScrambleTestCase {

    @Test
    public void allLevelsListsTheStoredRows() throws Exception {
        launch();
        // Only levels given a score come back from getAllLevels: these two setScore calls yield
        // exactly two rows, and the row for level 3 reads as unlocked.
        LevelHandler.getInstance(1).setScore(10);
        LevelHandler.getInstance(3).setScore(30);
        List<Level> levels = LevelHandler.getInstance(1).getAllLevels();
        assertEquals(2, levels.size());
        // The order of the list is not assumed, so level 3 is picked out by its id.
        Level third = levels.get(0).getLevelId() == 3 ? levels.get(0) : levels.get(1);
        assertEquals(3, third.getLevelId());
        assertEquals(30, third.getScore());
        assertFalse(third.isLocked());
    }

    @Test
    public void createJsonFileWritesTheLevelsWordsAndHints() throws Exception {
        launch();
        DictionaryOpenHelper helper = DictionaryOpenHelper.getInstance(RuntimeEnvironment.getApplication());
        ContentValues quoted = new ContentValues();
        quoted.put("hint", "A pet that says \"meow\"");
        // Puts embedded double quotes into SUN's stored hint, so the assertions below also check
        // that the JSON written escapes them and reads back intact.
        helper.getWritableDatabase().update("Level1", quoted, "word=?", new String[]{"SUN"});
        // An argument of 0 produces Level1.json, as the file opened next shows.
        helper.createJsonFile(0);
        FileInputStream file = RuntimeEnvironment.getApplication().openFileInput("Level1.json");
        Map<?, ?> written = new Gson().getAdapter(Map.class).read(
                new JsonReader(new InputStreamReader(file, StandardCharsets.UTF_8)));
        file.close();
        // CAT's value is its stored hint text as one string, three parts separated by ';'. SUN's
        // value shows that the update replaced that whole text.
        assertEquals("A small furry pet that purrs; The word starts with letter 'C'.;"
                + " The second letter of the word is 'A'.", written.get("CAT"));
        assertEquals("A pet that says \"meow\"", written.get("SUN"));
        // The file's keys are exactly the five words of level 1, with nothing added or lost.
        assertEquals(new HashSet<>(Arrays.asList("CAT", "SUN", "MAP", "BOX", "PEN")), written.keySet());
    }

    @Test
    public void permutationStartsWithTheInputUnlessItIsTheWord() {
        Permutations permutations = new Permutations();
        permutations.execute("CAT");
        // The background work runs inline, but its completion is posted to the main looper, so
        // idle() must run before reading results.
        idle();
        // Given a prefix, the result is an arrangement of CAT's letters that begins with it, e.g.
        // "T" gives TAC or TCA.
        String arrangement = permutations.getPermutationStartsWith("T");
        assertTrue(arrangement.startsWith("T"));
        char[] letters = arrangement.toCharArray();
        Arrays.sort(letters);
        assertEquals("ACT", new String(letters));
        // Asking with the word itself gives an empty string rather than the solution.
        assertEquals("", permutations.getPermutationStartsWith("CAT"));

        permutations = new Permutations();
        permutations.execute("MISSISSIPPI");
        idle();
        // A full arrangement that differs from the word comes back unchanged.
        assertEquals("PPIIIISSSSM", permutations.getPermutationStartsWith("PPIIIISSSSM"));
        assertTrue(permutations.getPermutationStartsWith("MISSISSIPPIS").startsWith("MISSISSIPPI"));
    }

    @Test
    public void aWordWithOneArrangementIsShownAsItIs() throws Exception {
        // With only one distinct arrangement, get() returns the word as it is, since no other
        // order exists.
        assertEquals("AAA", new Permutations().execute("AAA").get());
    }
}
