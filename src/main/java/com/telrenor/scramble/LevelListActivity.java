/*
 * Builds the level menu, with one row per level target, each showing its lock and completion state
 * and its star target. The lock state is stored on the shared LevelHandler for each level. Tapping
 * an unlocked row highlights it and opens MainActivity for that level; tapping a locked row shows
 * a dialog. The action bar shows the current star and coin totals and is rebuilt on resume, and
 * its coin icon opens the purchase screen.
 */
package com.telrenor.scramble;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.telrenor.scramble.dao.DictionaryOpenHelper;

public class LevelListActivity extends Activity {

	/**
	 * Ten, one per entry in the target array.
	 */
	private static final int NUMBER_OF_LEVELS = LevelHandler.LEVEL_TARGET.length;
	private DictionaryOpenHelper dictionaryOpenHelper;
	private RelativeLayout selectedLevel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_level_list);
		SharedPreferencesHelper prefs = SharedPreferencesHelper.getInstance(this);
		int starCount = prefs.getStars();
		TableLayout layout = (TableLayout)findViewById(R.id.levelList);
		for( int i=0;i < NUMBER_OF_LEVELS;i++){
			RelativeLayout row = (RelativeLayout)getLayoutInflater().inflate(R.layout.level_list_row, null);
			// The tag holds the level number as a string; onLevelSelect and toggleButton parse it
			// back.
			row.setTag(String.valueOf(i+1));
			// A level opens once total stars reach the previous level's target; with 130 stars,
			// level 3 (needs 120) is open and level 4 (needs 180) stays locked. Level 1 is always
			// open.
			if( i == 0 || starCount >= LevelHandler.LEVEL_TARGET[i-1]){
				((ImageView)row.findViewById(R.id.levelLockedIcon)).setVisibility(View.INVISIBLE);
				LevelHandler.getInstance(i+1).setLocked(false);
			} else {
				if ( starCount < LevelHandler.LEVEL_TARGET[i-1] ){
					// Stored on the shared handler so onLevelSelect here and MainActivity later
					// see the same lock.
					LevelHandler.getInstance(i+1).setLocked(true);
				}
			}
			// Rows start with the locked background and switch to the completed one once stars
			// meet this level's own target.
			GradientDrawable rowBackground = (GradientDrawable)getResources().getDrawable(R.drawable.list_background_locked);
			if( LevelHandler.getInstance(i+1).isLevelCompleted()){
				rowBackground = (GradientDrawable)getResources().getDrawable(R.drawable.list_background_completed);
			}
			row.setBackground(rowBackground);
			TextView levelLabel = (TextView)row.findViewById(R.id.levelLabel);
			levelLabel.setText("Level "+(i+1));
			ImageView star = (ImageView)row.findViewById(R.id.levelStarIcon);
			star.setScaleX(0.5f);
			star.setScaleY(0.5f);
			TextView targetValue = (TextView)row.findViewById(R.id.targetValue);
			// Shows this level's own target, the stars that complete it, not the count that
			// unlocked it.
			targetValue.setText(String.valueOf(LevelHandler.LEVEL_TARGET[i]) );
			layout.addView(row);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		SharedPreferencesHelper prefs = SharedPreferencesHelper.getInstance(this);
		//Store the total coins as a Menu Item
		RelativeLayout scoreLayout = (RelativeLayout)getLayoutInflater().inflate(R.layout.actionbar_score, null);
		TextView stars = (TextView)scoreLayout.findViewById(R.id.starCount);
		stars.setText(String.valueOf(prefs.getStars()));
		TextView coins = (TextView)scoreLayout.findViewById(R.id.totalCoins);
		coins.setText(String.valueOf(prefs.getCoins()));
		ImageView coinsIcon = (ImageView)scoreLayout.findViewById(R.id.coinsIcon);
		// Tapping the coin icon opens the purchase screen.
		coinsIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LevelListActivity.this,PurchaseActivity.class );
				startActivity(intent);
			}

			
		});
		MenuItem menuItem = menu.add(R.id.starIcon);
		menuItem.setActionView(scoreLayout);
		menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public void onLevelSelect(View view) {
		RelativeLayout levelSelect = (RelativeLayout) view;

		String levelId = (String) levelSelect.getTag();
		
		// The lock comes from the shared handler, set in onCreate or by MainActivity after a level
		// is completed.
		if( !LevelHandler.getInstance(Integer.parseInt(levelId)).isLocked()){
			// Clears the previous highlight first; if the same row is tapped twice, the second
			// call sees it as the selection and clears it instead of opening the level.
			toggleButton(selectedLevel);
			toggleButton(levelSelect);
			selectedLevel = levelSelect;
		} else {
			new AlertDialog.Builder(this).setTitle("Sorry ").setMessage(
					"This level is still locked ! ").setPositiveButton(
					android.R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// do nothing here
						}
					}).setIcon(R.drawable.locked)
					.show();
		}
	}

	/**
	 * A row equal to the current selection has its color cleared; any other row is highlighted and
	 * its level opened in MainActivity.
	 */
	private void toggleButton(RelativeLayout level) {
		if (level != null) {
			GradientDrawable rowBackground = (GradientDrawable) level.getBackground();
			// Drawables loaded from the same resource share their state; mutate keeps this color
			// change on this row alone.
			rowBackground.mutate();
			if (level == selectedLevel) {
				rowBackground.setColor(Color.TRANSPARENT);
			} else {
				rowBackground.setColor(Color.parseColor("#ffc66a"));
				Intent intent = new Intent(this, MainActivity.class);
				// The level number from the row tag is passed as an int, which MainActivity reads
				// under the same key with a default of 1.
				intent.putExtra(LevelHandler.LEVEL_ID,Integer.parseInt((String)level.getTag()) );
				startActivity(intent);
			}
		}
	}

	/**
	 * Invalidating the menu rebuilds the action bar view, so star and coin counts changed on other
	 * screens show on return.
	 */
	@Override
	protected void onResume() {
		// Redraw the score
		this.invalidateOptionsMenu();
		super.onResume();
	}
}
