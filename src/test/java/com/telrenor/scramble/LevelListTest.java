/*
 * Checks the level list's rows, its lock icons and colours driven by the star total, and the
 * action bar's star and coin totals. Prefs are written before launch() because the list reads them
 * only when it is built.
 */
package com.telrenor.scramble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The level list's locks and totals, and choosing a row. */
public class LevelListTest extends ScrambleTestCase {

    /**
     * Rows are found by a tag holding the level number as a string, e.g. "3" for level 3.
     */
    private static View row(LevelListActivity list, int level) {
        return list.findViewById(R.id.levelList).findViewWithTag(String.valueOf(level));
    }

    private static int lockVisibility(LevelListActivity list, int level) {
        return row(list, level).findViewById(R.id.levelLockedIcon).getVisibility();
    }

    private static int rowColour(LevelListActivity list, int level) {
        // Row backgrounds are GradientDrawables, and their default colour is what the tests
        // compare.
        return ((GradientDrawable) row(list, level).getBackground()).getColor().getDefaultColor();
    }

    @Test
    public void rowsShowTargetsAndOpenOnlyLevelOneAtZeroStars() throws Exception {
        LevelListActivity list = launch();
        for (int level = 1; level <= 10; level++) {
            assertEquals("Level " + level, ((TextView) row(list, level).findViewById(R.id.levelLabel)).getText().toString());
            // Each target is 60 times the level number, e.g. level 3 shows 180.
            assertEquals(String.valueOf(60 * level), ((TextView) row(list, level).findViewById(R.id.targetValue)).getText().toString());
            // With zero stars only level 1 is open.
            assertEquals(level == 1 ? View.INVISIBLE : View.VISIBLE, lockVisibility(list, level));
        }
        assertEquals("0", actionBarText(list, R.id.starCount));
        assertEquals("0", actionBarText(list, R.id.totalCoins));
    }

    @Test
    public void starTotalOpensNextLevelAtPreviousTarget() throws Exception {
        // 59 stars are one short of level 1's target of 60, so level 2 stays locked.
        prefs().updateStars(59);
        prefs().updateCoins(7);
        LevelListActivity list = launch();
        assertEquals(View.VISIBLE, lockVisibility(list, 2));
        int openColour = rowColour(list, 1);

        // updateStars adds to the total rather than replacing it: 59 + 1 = 60, which the star
        // count below confirms. The list is launched again so that it rereads this total.
        prefs().updateStars(1);
        list = launch();
        assertEquals(View.INVISIBLE, lockVisibility(list, 2));
        // Level 3 needs level 2's target of 120, so it stays locked at 60.
        assertEquals(View.VISIBLE, lockVisibility(list, 3));
        assertEquals(openColour, rowColour(list, 2));
        // Level 1, whose target is now met, takes another colour, while level 2 takes the colour
        // level 1 had while merely open.
        assertEquals(Color.parseColor("#a5d6a7"), rowColour(list, 1));
        assertEquals("60", actionBarText(list, R.id.starCount));
        assertEquals("7", actionBarText(list, R.id.totalCoins));
    }

    @Test
    public void openRowStartsLevelLockedRowWarnsAndSecondTapOnlyClears() throws Exception {
        LevelListActivity list = launch();
        // A locked row starts nothing and only shows the alert message below.
        row(list, 2).performClick();
        assertNull(shadowOf(list).getNextStartedActivity());
        assertEquals("This level is still locked ! ",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // The first tap on an open row highlights it and starts the word screen with
        // LevelHandler.LEVEL_ID set to 1.
        row(list, 1).performClick();
        assertEquals(Color.parseColor("#ffc66a"), rowColour(list, 1));
        assertEquals(1, shadowOf(list).getNextStartedActivity().getIntExtra(LevelHandler.LEVEL_ID, 0));

        // A second tap on the same row only clears the highlight to transparent; no screen is
        // started.
        row(list, 1).performClick();
        assertEquals(Color.TRANSPARENT, rowColour(list, 1));
        assertNull(shadowOf(list).getNextStartedActivity());
    }
}
