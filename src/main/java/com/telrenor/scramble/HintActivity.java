/*
 * Shows one hint string, passed in by the caller as an intent extra, in black text on its own
 * screen; any click delivered to onClick closes it.
 */
package com.telrenor.scramble;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

public class HintActivity extends Activity implements OnClickListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hint_layout);
		// The key must match the one MainActivity puts the hint under when it starts this screen.
		String hint = this.getIntent().getStringExtra("scramble.vyom.com.hintId");
		TextView hintText = (TextView)findViewById(R.id.hintText);
		hintText.setText(hint);
		hintText.setTextColor(Color.BLACK);
	}

	@Override
	public void onClick(View v) {
		finish();	
	}
	
	
}
