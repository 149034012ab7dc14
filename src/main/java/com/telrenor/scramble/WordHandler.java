/*
 * Builds and updates a row of letter tiles for a scrambled-word puzzle inside a given container.
 * create fills the displayLetters layout with one TextView per character and resets the
 * instruction text and stars. refillLetters later rewrites those tiles in place, so it needs
 * create to have built at least as many tiles as the new string has characters. challenge holds
 * the word as given and currentValue the arrangement on screen. rightShuffle, randomShuffle and
 * shuffleStartsWith each change currentValue and then redraw it, and randomShuffle uses the
 * Permutations object that fireShuffle creates, so fireShuffle must run first.
 */
package com.telrenor.scramble;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.TreeSet;

public class WordHandler {
    /**
     * The word as given; rightShuffle puts the tiles back into this order.
     */
    private String challenge;
    /**
     * The letter order currently on screen; setChallenge resets it to challenge.
     */
    private String currentValue;
    private TreeSet<String> hints;
    private Context mContext;
    private Permutations permutations;
    LinearLayout displayView;
    private ViewGroup container;
    /**
     * Set only by the two-argument constructor, and read by getEachLetter.
     */
    private Point screenSize;

    /**
     * With this constructor, setContext and setContainer must be called before create, which reads
     * mContext, container and displayView.
     */
    public WordHandler() {

    }

    public void setContext(Context mContext) {
        this.mContext = mContext;
    }

    public void setContainer(ViewGroup container) {
        this.container = container;
        this.displayView = (LinearLayout) container.findViewById(R.id.displayLetters);
    }

    public WordHandler(Activity activity, ViewGroup container) {

        // Keeps the application context rather than the activity itself, and records the display
        // size in pixels.
        this.mContext = activity.getApplicationContext();
        this.container = container;
        displayView = (LinearLayout) container.findViewById(R.id.displayLetters);
        Display display = activity.getWindowManager().getDefaultDisplay();
        screenSize = new Point();
        display.getSize(screenSize);
    }

    public View create(String challenge) {
        // Old tiles are removed first so repeated calls do not stack rows.
        displayView.removeAllViews();
        hideStars();
        for (int i = 0; i < challenge.length(); i++) {
            displayView.addView(getEachLetter(challenge, i));
        }
        return displayView;
    }

    private void hideStars() {
        container.findViewById(R.id.instructionText).setVisibility(View.VISIBLE);
        container.findViewById(R.id.star1).setVisibility(View.INVISIBLE);
        container.findViewById(R.id.star2).setVisibility(View.INVISIBLE);
        container.findViewById(R.id.star3).setVisibility(View.INVISIBLE);
    }

    /**
     * handleMessage is invoked directly with a null message, so thread.run() executes on the
     * caller's thread before this returns, and the Thread object itself is never started.
     */
    private void runOnMainThread(final Thread thread){
        new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message inputMessage) {
               thread.run();
            }
        }.handleMessage(null);
    }

    public void congratulateUser() {
       runOnMainThread(new Thread(){
           @Override
           public void run() {
               int noOfLetters = displayView.getChildCount();
               for (int i = 0; i < noOfLetters; i++) {
                   TextView letter = (TextView) displayView.getChildAt(i);
                   letter.setTextColor(Color.BLACK);
                   GradientDrawable char_bkg = (GradientDrawable) letter.getBackground();
                   // mutate keeps the green fill from reaching other drawables loaded from the
                   // same char_border resource, which otherwise share state.
                   char_bkg.mutate();
                   char_bkg.setColor(Color.GREEN);
               }
               displayView.invalidate();
           }
       });
    }

    /**
     * Needs at least value.length() tiles already built by create.
     */
    private void refillLetters(String value) {
        for (int i = 0; i < value.length(); i++) {
            TextView letter = (TextView) displayView.getChildAt(i);
            char c = value.charAt(i);
            letter.setText(new String(new char[]{c}));
        }
    }

    public void rightShuffle() {
        currentValue = challenge;
        refillLetters(currentValue);
    }

    public void randomShuffle() {
        // Shuffles the arrangement currently shown, not the original challenge.
        currentValue = permutations.shuffleChallenge(getCurrentValue());
        refillLetters(currentValue);
    }

    public void fireShuffle() {
        // Each call replaces the Permutations object and registers this handler as its delegate
        // before passing it the current arrangement.
        permutations = new Permutations();
        permutations.setmDelegate(this);
        permutations.execute(getCurrentValue());
    }

    /**
     * val is the typed prefix, and its last letter is moved into place. For currentValue "TAC" and
     * val "c", charIndex is 0, the remainder "tac" has 'c' at index 2, and swapping it with index
     * 0 gives "CAT".
     */
    public void shuffleStartsWith(String val) {
        int charIndex = val.length() - 1;
        StringBuilder newCurrentValue = new StringBuilder(currentValue.substring(0, charIndex));
        String remainingString = currentValue.substring(charIndex).toLowerCase();
        String newChar = String.valueOf(val.charAt(charIndex)).toLowerCase();
        // If the typed letter is not among the unplaced letters, currentValue and the tiles stay
        // unchanged.
        if (remainingString.contains(newChar)) {
            char[] remainChar = remainingString.toCharArray();
            for (int i = 0; i < remainChar.length; i++) {
                char c = remainChar[i];
                if (String.valueOf(c).equals(newChar)) {
                    char temp = remainChar[0];
                    remainChar[0] = c;
                    remainChar[i] = temp;
                    break;
                }
            }
            // Matching is done in lower case, but the stored and displayed value is upper case.
            currentValue = newCurrentValue.append(remainChar).toString().toUpperCase();
            refillLetters(currentValue);
        }
    }


    private View getEachLetter(String challenge, int index) {
        TextView letter = new TextView(mContext);
        letter.setTextColor(Color.WHITE);
        letter.setTextSize(20);
        // The tile background comes from the char_border resource; congratulateUser later casts it
        // back to GradientDrawable.
        GradientDrawable char_bkg = (GradientDrawable) mContext.getResources().getDrawable(R.drawable.char_border);
        letter.setBackground(char_bkg);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        letter.setLayoutParams(params);
        int length = challenge.length();
        int width = screenSize.x / length;
        letter.setPadding(10, 0, 10, 0);
        letter.setGravity(Gravity.CENTER);
        char c = challenge.charAt(index);
        letter.setText(new String(new char[]{c}));
        return letter;
    }

    public String getChallenge() {
        return challenge;
    }

    /**
     * Only stores the values; tiles are built by create or setCurrentValue.
     */
    public void setChallenge(String challenge) {
        this.challenge = challenge;
        this.currentValue = challenge;
    }

    public String getCurrentValue() {
        return currentValue;
    }

    /**
     * Unlike setChallenge, this also rebuilds every tile from the new value.
     */
    public void setCurrentValue(String currentValue) {
        this.currentValue = currentValue;
        create(currentValue);
    }

    public TreeSet<String> getHints() {
        return hints;
    }

    public void setHints(TreeSet<String> hints) {
        this.hints = hints;
    }


}
