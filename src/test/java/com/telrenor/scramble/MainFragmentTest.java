/*
 * Hosts MainFragment in a bare FragmentActivity, with no MainActivity around it. It checks that
 * the first word's letters are shown and that the shuffle control rearranges them without changing
 * the letters.
 */
package com.telrenor.scramble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** MainFragment hosted by an activity. */
public class MainFragmentTest extends ScrambleTestCase {

    /**
     * Adds the shown arrangement to seen, then returns its letters sorted for comparison.
     */
    private static String sortedTiles(MainFragment fragment, Set<String> seen) {
        LinearLayout letters = (LinearLayout) fragment.getView().findViewById(R.id.displayLetters);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < letters.getChildCount(); i++) {
            shown.append(((TextView) letters.getChildAt(i)).getText());
        }
        seen.add(shown.toString());
        char[] chars = shown.toString().toCharArray();
        Arrays.sort(chars);
        return new String(chars);
    }

    @Test
    public void showsFirstWordScrambledAndShuffleScramblesAgain() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MainFragment fragment = new MainFragment();
        // commitNow attaches the fragment at once, so getView() is ready on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        Set<String> seen = new HashSet<String>();
        assertEquals("AEEGLNR", sortedTiles(fragment, seen));
        for (int i = 0; i < 5; i++) {
            // The shuffle control is looked up by the literal view id 1.
            fragment.getView().findViewById(1).performClick();
            assertEquals("AEEGLNR", sortedTiles(fragment, seen));
        }
        // Six views of the same letters must include at least two orders, since a single shuffle
        // may repeat the previous one.
        assertTrue(seen.size() > 1);
    }
}
