/*
 * Shows the app name as a row of boxed letters with a spinner while a background task opens the
 * dictionary database. When that finishes, it hides the spinner, closes the helper, starts the
 * level list and finishes itself, so Back does not return to the splash.
 */
package com.telrenor.scramble;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrenor.scramble.dao.DictionaryOpenHelper;

public class SplashScreen extends Activity{
    private RelativeLayout container;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getActionBar().hide();

        setContentView(R.layout.splashscreen);
        container = (RelativeLayout) findViewById(R.id.splashContainer);

        // The upper-cased app name is drawn one boxed letter per character by create.
        create(getResources().getString(R.string.app_name).toUpperCase());
        new AsyncLoadDictionary().execute();
    }

    public View create(String challenge) {

        LinearLayout displayView = (LinearLayout) container.findViewById(R.id.appTitleLetters);
        // Clears earlier letters so a repeated call does not append a second copy.
        displayView.removeAllViews();
        for(int i = 0 ; i<challenge.length(); i++){
            displayView.addView(getEachLetter(challenge,i));
        }
        return displayView;
    }


    private View getEachLetter(String value, int index) {
        TextView letter = new TextView(this);
        char c = value.charAt(index);
        // A space yields a plain empty TextView, leaving a gap between words without a box.
        if (c != ' ') {
            letter.setTextColor(Color.WHITE);
            letter.setTextSize(20);

            GradientDrawable char_bkg =
                    (GradientDrawable) getResources().getDrawable(R.drawable.splashscreen_char_border);

            letter.setBackground(char_bkg);

            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams
                    (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            letter.setLayoutParams(layoutParams);
            letter.setGravity(Gravity.CENTER);
            letter.setPadding(10, 0, 10, 0);
            letter.setText(new String(new char[] {c}));
        }
        return letter;
    }
    private class AsyncLoadDictionary extends AsyncTask<Void, Void, Void> {
        DictionaryOpenHelper dictionaryOpenHelper;

        @Override
        protected void onPreExecute() {

            // The helper is fetched on the UI thread before the background work starts.
            dictionaryOpenHelper = DictionaryOpenHelper.getInstance(getApplicationContext());
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Called only to open the database off the UI thread; the returned handle is not used.
            dictionaryOpenHelper.getWritableDatabase();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            ProgressBar progressbar = (ProgressBar) SplashScreen.this.findViewById(R.id.splashProgress);
            progressbar.setVisibility(View.INVISIBLE);
            dictionaryOpenHelper.close();

            Intent intent = new Intent(SplashScreen.this, LevelListActivity.class);
            startActivity(intent);
            // Removes the splash from the back stack once the level list is started.
            finish();
        }

    }
}
