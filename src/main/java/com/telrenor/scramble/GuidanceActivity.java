/*
 * Shows the guidance layout and marks the hint guidance as shown through SharedPreferencesHelper.
 * A click passed to onClick closes the screen.
 */
package com.telrenor.scramble;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * Tells the player how hints work the first time a word screen opens, and records that it was
 * shown; any click routed to this activity closes it.
 */
public class GuidanceActivity extends Activity implements OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guidance_layout);
		// The flag is stored during creation rather than on the closing click, so leaving by Back
		// still counts as shown.
		SharedPreferencesHelper.getInstance(this).setHintGuidanceShown();
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
