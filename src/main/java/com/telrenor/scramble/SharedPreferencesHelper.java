/*
 * Keeps the player's star and coin totals, and two one-time guidance flags, in the private
 * "SCRAMBLE_PREF" preferences file. One instance per process is created from the first caller's
 * context, and all screens share it. Reads fall back to 0 or false when a key is missing. Totals
 * change only by adding a delta to the stored value, and each write is committed synchronously
 * before the method returns.
 */
package com.telrenor.scramble;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesHelper {
    private static final String PREFS_KEY_STARS = "totalStars";
    private static final String PREFS_KEY_COINS = "totalCoins";
    private static final String PREFS_NAME = "SCRAMBLE_PREF";
    private static final String PREFS_KEY_HINT_GUIDANCE = "hintGuidances";
    private static final String PREFS_KEY_RIGHT_ANSWER = "rightAnswer4";
    private static SharedPreferencesHelper instance;
    private Context context ;

    private SharedPreferencesHelper(){}
    private SharedPreferencesHelper(Context context) {
        // Holds the application context rather than the caller's, so the shared instance outlives
        // any one activity.
        this.context = context.getApplicationContext();
    }
    /**
     * Synchronized so two threads arriving at once cannot create two instances; later context
     * arguments are ignored.
     */
    public static synchronized SharedPreferencesHelper getInstance(Context context){
        if(instance==null){
            instance = new SharedPreferencesHelper(context);
        }
        return instance;
    }

    public int getStars() {
        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        int noOfStars = settings.getInt(PREFS_KEY_STARS, 0);
        return noOfStars;
    }

    public int getCoins() {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        int noOfCoins = settings.getInt(PREFS_KEY_COINS, 0);
        return noOfCoins;
    }

    public void updateStars(int newStars) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        int totalStars = settings.getInt(PREFS_KEY_STARS, 0);
        // Adds the delta to the stored total; a negative value lowers it, and no bounds are
        // applied.
        totalStars = totalStars + newStars;
        editor.putInt(PREFS_KEY_STARS, totalStars);
        // Commit the edits!
        editor.commit();
    }

    public void updateCoins(int coins) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        int totalCoins = settings.getInt(PREFS_KEY_COINS, 0);
        // Read-modify-write: a stored 30 with coins 20 becomes 50. commit writes before returning,
        // so an immediate getCoins sees the new total.
        totalCoins = totalCoins + coins;
        editor.putInt(PREFS_KEY_COINS, totalCoins);
        // Commit the edits!
        editor.commit();
    }
    
    public boolean isHintGuidanceShown() {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        return settings.getBoolean(PREFS_KEY_HINT_GUIDANCE, false);
    }

    public void setHintGuidanceShown() {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        // Flags are only ever set to true; no method here clears them.
        editor.putBoolean(PREFS_KEY_HINT_GUIDANCE, true);
        // Commit the edits!
        editor.commit();
    }

    public boolean isRightAnswerGuidanceShown() {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        return settings.getBoolean(PREFS_KEY_RIGHT_ANSWER, false);
    }

    public void setRightAnswerGuidanceShown() {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(PREFS_KEY_RIGHT_ANSWER, true);
        // Commit the edits!
        editor.commit();
    }

}
