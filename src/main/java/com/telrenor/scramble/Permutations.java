/*
 * Takes a word on a background thread and builds up to 50 random arrangements of it in a sorted
 * set. Each new arrangement that differs from the word is published as progress. The delegate
 * receives exactly one value per round: the first published arrangement, or the final random pick
 * if nothing was published. Later calls to getPermutationStartsWith search the same set for an
 * arrangement beginning with the player's input, and build one by swapping letters when none is
 * stored. The set and currentChallenge are filled in doInBackground, so the task must have run
 * before those lookups.
 */
package com.telrenor.scramble;

import android.os.AsyncTask;

import java.util.Random;
import java.util.Set;
import java.util.TreeSet;

public class Permutations extends AsyncTask<String, Object, String> {
    /**
     * The TreeSet drops duplicate shuffles and keeps entries sorted, so the search loop in
     * getPermutationStartsWith ends on the alphabetically last match.
     */
    private Set<String> permutations = new TreeSet<String>();
    /**
     * Stops a second value from reaching the delegate in the same round; getPermutationStartsWith
     * resets it to false.
     */
    boolean challengePosted;
    
    private WordHandler mDelegate;
    
    /**
     * stored for computing partial matches only of the current word.
     */
    private String currentChallenge;

    @Override
    protected String doInBackground(String... params) {
        // Stored before shuffling because permute compares every shuffle against it to leave the
        // unshuffled word out.
        currentChallenge = params[0];
        String newChallenge = shuffleChallenge(currentChallenge);
        return newChallenge;
    }
    
    
    @Override
    protected void onProgressUpdate(Object... values) {
        super.onProgressUpdate(values);
        // Only the first published shuffle is passed on; the rest are still added to the set but
        // not shown.
        if(mDelegate != null  && !challengePosted){
            mDelegate.setCurrentValue((String)values[0]);
            challengePosted = true;
        }
    }


    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // Covers rounds where nothing was published, e.g. when every shuffle equalled the word, so
        // the delegate still gets the returned value.
        if(!challengePosted && mDelegate != null){
            mDelegate.setCurrentValue(result);
            challengePosted = true;
        }
    }



    /**
     * @param value the delegate to set
     */
    public void setmDelegate(WordHandler value) {
        mDelegate = value;
    }



    /**
     * shuffles the input word randomly in 50 different ways (as long as that many possible combinations can
     * be generated for the current word) 
     * @param challenge
     * @return a word selected randomly from the list of created permutations.
     */
    public String shuffleChallenge(String challenge) {
        // Shuffling happens only while the set is empty, so a second call on the same task picks
        // from the existing set.
        if(permutations==null || permutations.isEmpty()){
            permute(challenge);
        }
        if(permutations.isEmpty()){
            // no shuffle differed from the word (e.g. one letter repeated): it is its own arrangement
            permutations.add(challenge);
        }
        final Object[] arr = permutations.toArray();
        int count = arr.length;
        // count is at least 1 here, so nextInt returns an index from 0 to count-1.
        int i = new Random().nextInt(count);
        final String newChallenge = (String)arr[i];
        return newChallenge;
    }

    public String getPermutationStartsWith(String userInput){
        String  returnString = "";  //empty string
        challengePosted = false;
        // Input equal to the word returns the empty string without searching.
        if(!userInput.equals(currentChallenge)){
            for(String currentWord: permutations){
                if((currentWord.startsWith(userInput)) && 
                        !currentWord.equals(currentChallenge)){
                    returnString = currentWord;
                }
            }
            if(returnString.length() == 0){
                // Reached only when no stored arrangement matches the input.
                returnString = createCombinationStartsWith(userInput);
            }
        }
        return returnString;
    }

    /**
     * Adds up to 50 random shuffles of the word, publishing each one that differs from the current word.
     */
    private void permute(String challenge){
        //find out all possible combinations, counting no further than 50.
        int possibleCombinations = 1;
        final int length = challenge.length();
        int count = length;
        // Multiplies length, length-1, … but stops once the product reaches 50. For "cat": 3, 6,
        // 6, so 6 passes. For a five-letter word: 5, 20, 60, which is then capped to 50.
        while(count>0 && possibleCombinations < 50){
            possibleCombinations = possibleCombinations * count;
            count = count -1 ;
        }

        if(possibleCombinations > 50){
            possibleCombinations = 50;
        }
        // Each pass swaps two random positions (possibly the same one) once per letter.
        for (int j = 0; j < possibleCombinations; j++) {
            char[] original = challenge.toCharArray();
            for (int i = 0; i < length; i++) {
                int ran2 = new Random().nextInt(length);
                char temp = original[ran2];
                int hlpRnd = new Random().nextInt(length);
                original[ran2] = original[hlpRnd];
                original[hlpRnd] = temp;
            }
            // challenge is overwritten, so the next pass starts from this shuffle rather than from
            // the word.
            challenge = String.copyValueOf(original);
            // Shuffles equal to the word are neither stored nor published, so the set can hold
            // fewer entries than passes, or none at all.
            if(!challenge.equals(currentChallenge)){
                permutations.add(challenge);
                publishProgress(challenge);
            }
        }
    }
    

    private String createCombinationStartsWith(String current) {
        //swap characters so that the answer starts with the current user input
        char[] combination = currentChallenge.toCharArray();
        char[] currentCharArr = current.toCharArray();
       
        // For each input letter, the first copy at or after position i is swapped into position i;
        // letters not in the word leave position i unchanged. For word "cat" with input "ta": 't'
        // moves from 2 to 0, giving "tac", and 'a' is already at 1.
        for (int i = 0; i < currentCharArr.length && i < combination.length; i++) {
            for (int j = i; j < combination.length; j++) {
                if (combination[j] == currentCharArr[i]){
                    char temp = combination[j];
                    combination[j] = combination[i];
                    combination[i] = temp;
                    break;
                }
            }
        }
        final String returnString = String.copyValueOf(combination);
        // Stored so that a later lookup with the same input finds it in the loop instead of
        // rebuilding it.
        permutations.add(returnString);
        return returnString;
    }



}
