package com.telrenor.scramble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.telrenor.scramble.dao.DictionaryOpenHelper;
import com.telrenor.scramble.dao.Level;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

/** J11: the calls the program offers a caller. */
public class CallerTest extends ScrambleTestCase {

    @Test
    public void allLevelsListsTheStoredRows() throws Exception {
        launch();
        LevelHandler.getInstance(1).setScore(10);
        LevelHandler.getInstance(3).setScore(30);
        List<Level> levels = LevelHandler.getInstance(1).getAllLevels();
        assertEquals(2, levels.size());
        Level third = levels.get(0).getLevelId() == 3 ? levels.get(0) : levels.get(1);
        assertEquals(3, third.getLevelId());
        assertEquals(30, third.getScore());
        assertFalse(third.isLocked());
    }

    @Test
    public void createJsonFileWritesTheLevelsWordsAndHints() throws Exception {
        launch();
        DictionaryOpenHelper.getInstance(RuntimeEnvironment.getApplication()).createJsonFile(0);
        FileInputStream file = RuntimeEnvironment.getApplication().openFileInput("Level1.json");
        String json = new String(file.readAllBytes(), StandardCharsets.UTF_8);
        file.close();
        assertTrue(json.contains("\"CAT\":\"A small furry pet that purrs; The word starts with letter 'C'.;"
                + " The second letter of the word is 'A'.\""));
        for (String word : new String[]{"SUN", "MAP", "BOX", "PEN"}) {
            assertTrue(json.contains("\"" + word + "\":"));
        }
    }

    @Test
    public void permutationStartsWithTheInputUnlessItIsTheWord() {
        Permutations permutations = new Permutations();
        permutations.execute("CAT");
        idle();
        String arrangement = permutations.getPermutationStartsWith("T");
        assertTrue(arrangement.startsWith("T"));
        char[] letters = arrangement.toCharArray();
        Arrays.sort(letters);
        assertEquals("ACT", new String(letters));
        assertEquals("", permutations.getPermutationStartsWith("CAT"));
    }
}
