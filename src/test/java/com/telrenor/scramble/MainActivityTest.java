/*
 * Drives the word screen as a player would, reached through the level list. It types answers key
 * by key, buys hints, passes, shuffles and reaches a target, and checks the tiles, score, stars,
 * coins and remaining challenges after each step. Answers are found by matching the shown tiles
 * against the level's asset file. Delayed work is let run with settle(), and the guidance screen's
 * queued intent is drained where a test doesn't look at it.
 */
package com.telrenor.scramble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telrenor.scramble.dao.DictionaryOpenHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStreamReader;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/** The word screen, reached from the level list. */
public class MainActivityTest extends ScrambleTestCase {

    /**
     * Reads the shown tiles in order, one TextView child per letter.
     */
    private static String tiles(MainActivity main) {
        LinearLayout letters = (LinearLayout) main.findViewById(R.id.displayLetters);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < letters.getChildCount(); i++) {
            shown.append(((TextView) letters.getChildAt(i)).getText());
        }
        return shown.toString();
    }

    /**
     * Sorting the letters lets two arrangements be compared by letters alone, e.g. TAC and CAT
     * both give ACT.
     */
    private static String sorted(String letters) {
        char[] chars = letters.toCharArray();
        Arrays.sort(chars);
        return new String(chars);
    }

    /**
     * The asset maps each word to its hint text; keys are upper-cased by callers before use.
     */
    private static Map<?, ?> words(int level) throws Exception {
        return new Gson().fromJson(new InputStreamReader(
                RuntimeEnvironment.getApplication().getAssets().open("Level" + level + ".json")), Map.class);
    }

    /** The word of the level's asset whose letters the tiles show, as a player would solve it. */
    private static String answer(int level, String tiles) throws Exception {
        // Returns the first word whose letters match the tiles, so if a level had two anagrams
        // either could be returned.
        for (Object word : words(level).keySet()) {
            if (sorted(word.toString().toUpperCase()).equals(sorted(tiles))) {
                return word.toString().toUpperCase();
            }
        }
        throw new AssertionError("no word for " + tiles);
    }

    /** Types one key at a time, as on a keyboard. */
    private static void type(MainActivity main, String text) {
        // One append per key, so the screen reacts to each keystroke as it would to a keyboard
        // rather than to one pasted string.
        for (char key : text.toCharArray()) {
            ((EditText) main.findViewById(R.id.responseLetters)).append(String.valueOf(key));
        }
    }

    private static String response(MainActivity main) {
        return ((EditText) main.findViewById(R.id.responseLetters)).getText().toString();
    }

    private static void click(MainActivity main, int id) {
        main.findViewById(id).performClick();
    }

    /** Lets the next word's delayed shuffle run. */
    private static void settle() {
        // idle() alone runs only work that is already due; advancing the clock one second also
        // runs the delayed shuffle that brings the next word.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static int visibility(MainActivity main, int id) {
        return main.findViewById(id).getVisibility();
    }

    /**
     * openLevel leaves the GuidanceActivity intent queued on a first visit. Taking it here means
     * later getNextStartedActivity checks see only what the test itself triggers.
     */
    private static MainActivity openLevelPastGuidance(int level) throws Exception {
        MainActivity main = openLevel(launch(), level);
        shadowOf(main).getNextStartedActivity();
        return main;
    }

    @Test
    public void typedAnswerIsCutUpperCasedPullsTilesAndScores() throws Exception {
        MainActivity main = openLevel(launch(), 1);
        String shown = tiles(main);
        String word = answer(1, shown);
        // The first word is shown scrambled, never already solved.
        assertNotEquals(word, shown);

        // Level 1 words have three letters, so the fourth key is cut off; letters are upper-cased,
        // and wrong letters neither move tiles nor score.
        type(main, "zqqq");
        assertEquals("ZQQ", response(main));
        assertEquals(shown, tiles(main));
        assertEquals(0, LevelHandler.getInstance(1).getScore());
        ((EditText) main.findViewById(R.id.responseLetters)).setText("");
        // A correct first letter pulls the matching tile to the front.
        type(main, word.substring(0, 1).toLowerCase());
        assertEquals(word.substring(0, 1), response(main));
        assertEquals(word.charAt(0), tiles(main).charAt(0));

        type(main, word.substring(1).toLowerCase());
        assertEquals(word, tiles(main));
        TextView tile = (TextView) ((LinearLayout) main.findViewById(R.id.displayLetters)).getChildAt(0);
        assertEquals(Color.GREEN, ((GradientDrawable) tile.getBackground()).getColor().getDefaultColor());
        // A solve without hints gives 10 points, 3 stars and 1 coin.
        assertEquals(10, LevelHandler.getInstance(1).getScore());
        assertEquals(3, prefs().getStars());
        assertEquals(1, prefs().getCoins());
        assertEquals(View.VISIBLE, visibility(main, R.id.star3));
        assertEquals(View.INVISIBLE, visibility(main, R.id.instructionText));
        // The star count in the action bar and the cleared response appear only after posted work
        // runs. The solved word leaves the new-challenge list, 5 - 1 = 4, and no dialog shows
        // because the target is far off.
        idle();
        assertEquals("3", actionBarText(main, R.id.starCount));
        assertEquals(4, DictionaryOpenHelper.getInstance(main).getNewChallenges(1).size());
        assertEquals("", response(main));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        settle();
        // After the delay a different word is shown, and the star display is reset for it.
        assertNotEquals(sorted(word), sorted(tiles(main)));
        assertEquals(View.INVISIBLE, visibility(main, R.id.star1));
    }

    @Test
    public void wordsComeRoundAgainOnceAllWereShown() throws Exception {
        MainActivity main = openLevelPastGuidance(1);
        Set<String> solved = new HashSet<String>();
        // Solves every one of the five level 1 words, settling after each so the next word is
        // shown.
        for (int i = 0; i < 5; i++) {
            String word = answer(1, tiles(main));
            solved.add(word);
            type(main, word);
            settle();
        }
        assertEquals(5, solved.size());
        // With all five shown, the sixth word is one already solved, and the challenge list is
        // refilled to 5. The score is 5 × 10 = 50.
        assertTrue(solved.contains(answer(1, tiles(main))));
        assertEquals(50, LevelHandler.getInstance(1).getScore());
        assertEquals(5, DictionaryOpenHelper.getInstance(main).getNewChallenges(1).size());
    }

    @Test
    public void answerThatFirstReachesTargetShowsCongratulationsAndOkGoesUp() throws Exception {
        // Level 10's target is 600. 597 stars plus 3 for a hint-free solve makes exactly 600, so
        // this answer first reaches it.
        prefs().updateStars(597);
        MainActivity main = openLevelPastGuidance(10);
        type(main, answer(10, tiles(main)));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Congratulations", shadowOf(dialog).getTitle().toString());

        settle();
        type(main, answer(10, tiles(main)));
        // A second answer past the target shows no new dialog; the one from before is still the
        // latest.
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());

        // OK unlocks level 11 and goes back up to the level list, finishing the word screen.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(false, LevelHandler.getInstance(11).isLocked());
        assertEquals(LevelListActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void shuffleRearrangesTheTiles() throws Exception {
        MainActivity main = openLevelPastGuidance(1);
        String word = answer(1, tiles(main));
        for (int i = 0; i < 3; i++) {
            // Each shuffle keeps the same letters and never lands on the solved word.
            click(main, R.id.shuffleButton);
            assertEquals(sorted(word), sorted(tiles(main)));
            assertNotEquals(word, tiles(main));
        }
    }

    @Test
    public void hintsCostTwoCoinsEachInOrderThenPassMovesOnUnscored() throws Exception {
        MainActivity main = openLevelPastGuidance(1);
        String word = answer(1, tiles(main));
        // With 0 coins, the hint button opens a Funds dialog instead of a hint, and its positive
        // button leads to the store.
        click(main, R.id.hintButton);
        AlertDialog funds = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Funds", shadowOf(funds).getTitle().toString());
        funds.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(PurchaseActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // 7 coins pay for three hints at 2 each, leaving 1.
        prefs().updateCoins(7);
        click(main, R.id.hintButton);
        Intent hint = shadowOf(main).getNextStartedActivity();
        // Hints come in reverse of their stored order: the second letter first, then the first
        // letter, then the definition from the asset.
        assertEquals(" The second letter of the word is '" + word.charAt(1) + "'.",
                hint.getStringExtra("scramble.vyom.com.hintId"));
        HintActivity shownHint = Robolectric.buildActivity(HintActivity.class, hint).setup().get();
        assertEquals(hint.getStringExtra("scramble.vyom.com.hintId"),
                ((TextView) shownHint.findViewById(R.id.hintText)).getText().toString());
        // Clicking the hint text closes HintActivity.
        shownHint.findViewById(R.id.hintText).performClick();
        assertTrue(shownHint.isFinishing());

        click(main, R.id.hintButton);
        assertEquals(" The word starts with letter '" + word.charAt(0) + "'.",
                shadowOf(main).getNextStartedActivity().getStringExtra("scramble.vyom.com.hintId"));
        assertEquals("Hint", ((Button) main.findViewById(R.id.hintButton)).getText().toString());
        click(main, R.id.hintButton);
        assertEquals(words(1).get(word.toLowerCase()),
                shadowOf(main).getNextStartedActivity().getStringExtra("scramble.vyom.com.hintId"));
        // After the last hint, the button turns into Pass.
        assertEquals("Pass", ((Button) main.findViewById(R.id.hintButton)).getText().toString());
        assertEquals(1, prefs().getCoins());

        // Pass starts nothing and shows the solution. It adds no score, stars or coins, yet still
        // removes the word from the challenges, 5 - 1 = 4.
        click(main, R.id.hintButton);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(word, tiles(main));
        assertEquals(0, LevelHandler.getInstance(1).getScore());
        assertEquals(0, prefs().getStars());
        assertEquals(1, prefs().getCoins());
        assertEquals(4, DictionaryOpenHelper.getInstance(main).getNewChallenges(1).size());
        settle();
        assertNotEquals(sorted(word), sorted(tiles(main)));
    }

    @Test
    public void eachHintBoughtCostsAStar() throws Exception {
        MainActivity main = openLevelPastGuidance(1);
        // Exactly one hint's price, so coins go 2 - 2 = 0 and then +1 for the solve.
        prefs().updateCoins(2);
        click(main, R.id.hintButton);
        type(main, answer(1, tiles(main)));
        // A bought hint takes a star off the solve: 3 - 1 = 2.
        assertEquals(2, prefs().getStars());
        assertEquals(1, prefs().getCoins());
        assertEquals(View.VISIBLE, visibility(main, R.id.star2));
        assertEquals(View.INVISIBLE, visibility(main, R.id.star3));
    }

    @Test
    public void guidanceShowsOnFirstWordScreenOnly() throws Exception {
        MainActivity main = openLevel(launch(), 1);
        // The first word screen starts GuidanceActivity with the key "hintGuidance".
        GuidanceActivity guidance = next(main, GuidanceActivity.class);
        assertEquals("hintGuidance", guidance.getIntent().getStringExtra("guidanceKey"));
        TextView text = (TextView) guidance.findViewById(R.id.guidanceText);
        assertEquals(guidance.getString(R.string.hint_guidance), text.getText().toString());
        text.performClick();
        assertTrue(guidance.isFinishing());

        // The guidance flag is written by GuidanceActivity.onCreate, so this second visit skips
        // guidance only because next() above actually built that activity.
        main = openLevel(launch(), 1);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void levelWithNoWordsOpensWithNoTiles() throws Exception {
        LevelListActivity list = launch();
        DictionaryOpenHelper.getInstance(list).getWritableDatabase().delete("Level1", null, null);
        // An emptied level table opens with no tiles rather than failing.
        assertEquals("", tiles(openLevel(list, 1)));
    }

    @Test
    public void backGoesUpToLevelList() throws Exception {
        MainActivity main = openLevelPastGuidance(1);
        // Back goes up to the level list, starting it and finishing this screen.
        main.onBackPressed();
        assertEquals(LevelListActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }
}
