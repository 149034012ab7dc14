/*
 * Follows the launcher's path through the splash screen to the level list. It checks what the
 * splash shows, that it finishes once the dictionary is loaded, and that every level's words were
 * stored with the expected length and hint count.
 */
package com.telrenor.scramble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.telrenor.scramble.dao.DictionaryOpenHelper;
import com.telrenor.scramble.dao.Word;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The launcher shows the title, loads the dictionary and lands on the level list. */
public class LaunchTest extends ScrambleTestCase {

    @Test
    public void launcherLoadsDictionaryAndOpensLevelList() {
        // The package's launch intent must resolve to SplashScreen, or launch() in
        // ScrambleTestCase starts the wrong screen.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.telrenor.scramble");
        assertEquals(SplashScreen.class.getName(), launcher.getComponent().getClassName());
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, launcher).setup().get();
        // The splash hides its action bar.
        assertFalse(splash.getActionBar().isShowing());
        // Each title letter is its own TextView child, so the title is read by joining their texts
        // in order.
        LinearLayout title = (LinearLayout) splash.findViewById(R.id.appTitleLetters);
        StringBuilder letters = new StringBuilder();
        for (int i = 0; i < title.getChildCount(); i++) {
            letters.append(((TextView) title.getChildAt(i)).getText());
        }
        assertEquals("SCRAMBLE", letters.toString());

        // Runs the load's posted completion. Before this the splash is still open, with its
        // progress indicator showing or not yet hidden.
        idle();
        assertTrue(splash.isFinishing());
        assertEquals(View.INVISIBLE, splash.findViewById(R.id.splashProgress).getVisibility());
        LevelListActivity list = next(splash, LevelListActivity.class);
        // One table row for each of the ten levels.
        assertEquals(10, ((TableLayout) list.findViewById(R.id.levelList)).getChildCount());

        DictionaryOpenHelper dictionary = DictionaryOpenHelper.getInstance(list);
        for (int level = 1; level <= 10; level++) {
            List<Word> words = dictionary.getNewChallenges(level);
            assertEquals(5, words.size());
            for (Word word : words) {
                // For example, every level 1 word has LEVEL_LETTER_COUNT[0] letters; the table is
                // indexed from zero while levels count from 1.
                assertEquals(DictionaryOpenHelper.LEVEL_LETTER_COUNT[level - 1], word.getValue().length());
                assertEquals(3, word.getHints().length);
            }
        }
    }
}
