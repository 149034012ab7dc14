/*
 * Runs one level of the word game: it loads the level's words through the shared LevelHandler,
 * shows one scrambled word at a time and checks the player's typing against it. A correct answer
 * adds score, stars and coins, hides the word, may unlock the next level and moves on. Hints cost
 * coins and lower the stars earned, and once the hints run out the hint button passes the word.
 * Stars and coins are kept in SharedPreferencesHelper and redrawn in the action bar by
 * invalidating the menu after each change. challenges and currentIndex together pick the current
 * word.
 */
package com.telrenor.scramble;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;
import java.util.TreeSet;

public class MainActivity extends ActionBarActivity implements OnClickListener {

	private List<WordHandler> challenges;
	private WordHandler challenge;
	EditText responseTextField;
	TextView resultText;
	TextView levelText;
	private RelativeLayout container;
	private LevelHandler level;
	private int levelId = 1;
	private int currentIndex = 0;
	/**
	 * Coins earned for each solved word.
	 */
	private static int COINS_RIGHT_ANSWER = 1;
	/**
	 * Coins charged for each hint; a hint is refused when the balance is below this.
	 */
	private static int COINS_PER_HINT = 2;
	Button hintButton;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		SharedPreferencesHelper prefs = SharedPreferencesHelper.getInstance(this);

		// Store the total coins as a Menu Item
		RelativeLayout scoreLayout = (RelativeLayout) getLayoutInflater().inflate(	R.layout.actionbar_score, null);
		// The star and coin view is built anew each time the menu is invalidated, so it always
		// shows the stored totals.
		TextView stars = (TextView) scoreLayout.findViewById(R.id.starCount);
		stars.setText(String.valueOf(prefs.getStars()));
		TextView coins = (TextView) scoreLayout.findViewById(R.id.totalCoins);
		coins.setText(String.valueOf(prefs.getCoins()));
		ImageView coinsIcon = (ImageView) scoreLayout.findViewById(R.id.coinsIcon);
		coinsIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this,PurchaseActivity.class);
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_main);
		getActionBar().setIcon(new ColorDrawable(getResources().getColor(	android.R.color.transparent)));
		container = (RelativeLayout) findViewById(R.id.container);
		setup();
	}

	private void setup() {
		ViewGroup container = (ViewGroup) findViewById(R.id.container);
		// Defaults to level 1 when started without a level extra.
		levelId = this.getIntent().getIntExtra(LevelHandler.LEVEL_ID, 1);
		level = LevelHandler.getInstance(levelId);
		// The activity and container must be set before getChallenges, which builds the word views
		// inside them.
		level.setActivity(this);
		level.setContainer(container);
		challenges = level.getChallenges();
		// With no words loaded, neither the button listeners nor the answer field are set up.
		if (challenges.size() > 0) {
			challenge = challenges.get(currentIndex);
			challenge.fireShuffle();
			addActionListeners();
			addTextField();
		}
		SharedPreferencesHelper prefs = SharedPreferencesHelper.getInstance(this);
    	// Opens the hint guidance screen whenever the preferences report that it has not been
    	// shown.
    	if( !prefs.isHintGuidanceShown()){
    		Intent guidanceIntent = new Intent(this, GuidanceActivity.class);
    		guidanceIntent.putExtra("guidanceKey", "hintGuidance");
    		startActivity(guidanceIntent);
    	}
	}

	private void addTextField() {
		levelText = (TextView) findViewById(R.id.levelValue);
		levelText.setText(String.valueOf(level.getLevelId()));

		responseTextField = (EditText) findViewById(R.id.responseLetters);
		responseTextField.setBackgroundColor(Color.LTGRAY);
		// The field is 60 pixels wide per letter, so a four-letter word gets 240.
		responseTextField.setWidth(60 * challenge.getChallenge().length());
		responseTextField.setText("");
		responseTextField.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
		responseTextField.addTextChangedListener(new TextWatcher() {
			// Holds the text last handled; comparing against it ends the chain of callbacks that
			// the replace calls below trigger on this same watcher.
			String temp = "";
			@Override
			public void afterTextChanged(Editable s) {
				if ((s.length() > 0) && !temp.equals(s.toString())	&& (s.toString().length() > 0)) {
					temp = s.toString().toUpperCase();
					// Input is upper-cased and cut to the word length; for the word DESK, typing
					// desks leaves DESK in the field.
					if( s.length() > challenge.getChallenge().length()){
						s.replace(0, s.length(), temp, 0, challenge.getChallenge().length() );
					} else {
						s.replace(0, s.length(), temp);
					}
					// Reorders the displayed letters so they follow the typed prefix.
					challenge.shuffleStartsWith(s.toString());
					// The match ignores case, and only a full match counts as solved.
					if( s.toString().equalsIgnoreCase( challenges.get(currentIndex).getChallenge())){
							congratulateUser();
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				if( !temp.equalsIgnoreCase(s.toString()) )
					temp = s.toString();
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
		});
	}

	private void congratulateUser() {
		// Read before stars are added, so the unlock dialog appears only when this answer crosses
		// the target.
		boolean isLevelAlreadyCompleted = level.isLevelCompleted();
		challenge.congratulateUser();
		// Each solved word adds 10 to the level's stored score.
		level.setScore(level.getScore() + 10);
		level.hideWord(challenge.getChallenge());
		SharedPreferencesHelper prefs = SharedPreferencesHelper.getInstance(this);
		// Counts the hints still unused; each hint bought removes one, so a word with three hints
		// and one used earns 2 stars.
		int hintsCnt = challenge.getHints().size();
		prefs.updateStars(hintsCnt);
		prefs.updateCoins(COINS_RIGHT_ANSWER);
		this.invalidateOptionsMenu();
		displayStars(hintsCnt);
		if( !isLevelAlreadyCompleted && level.isLevelCompleted() ){
			new AlertDialog.Builder(this).setTitle("Congratulations").setMessage(
					"You have hit the target for Level "+level.getLevelId()+". Level "+(level.getLevelId()+1)+" is unlocked.").setPositiveButton(
					android.R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Unlocks the next level on the shared handler, then returns to the
							// level list.
							LevelHandler.getInstance(levelId+1).setLocked(false);
							NavUtils.navigateUpFromSameTask(MainActivity.this);
						}
					}).setIcon(android.R.drawable.ic_dialog_alert)
					.show();
		}
		// Runs even while the dialog is showing, so the next word loads behind it.
		fetchNextWord();
	}

	private void runOnMainThread(final Thread thread) {
		Handler mainThread = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message inputMessage) {
				thread.run();
			}
		};
		mainThread.handleMessage(null);
	}

	/**
	 * Hides the instruction text and reveals star1, star2 and star3 for counts above 0, 1 and 2;
	 * icons that are already visible stay visible.
	 */
	private void displayStars(int cnt) {
		findViewById(R.id.instructionText).setVisibility(View.INVISIBLE);
		if (cnt > 0)
			findViewById(R.id.star1).setVisibility(View.VISIBLE);
		if (cnt > 1)
			findViewById(R.id.star2).setVisibility(View.VISIBLE);
		if (cnt > 2)
			findViewById(R.id.star3).setVisibility(View.VISIBLE);
	}

	private void addActionListeners() {
		Button shuffleButton = (Button) findViewById(R.id.shuffleButton);
		shuffleButton.setOnClickListener(this);
		hintButton = (Button) findViewById(R.id.hintButton);
		hintButton.setOnClickListener(this);
		// The hint label is set only when the word has hints; otherwise the button keeps its
		// current text.
		if( challenge.getHints().size() > 0)
			hintButton.setText(getResources().getString(R.string.hint));
	}

	/**
	 * Moves to the next loaded word; after the last one it reloads the level's words from the
	 * helper and restarts at index 0. Because getChallenges refills the same list, challenges and
	 * the level handler stay in step.
	 */
	private void fetchNextWord() {
		if (challenges != null && currentIndex + 1 < challenges.size())
			currentIndex++;
		else {
			challenges = level.getChallenges();
			currentIndex = 0;
		}
		challenge = challenges.get(currentIndex);
		resetState();
		// The new word is shuffled one second later, posted on its display view.
		challenge.displayView.postDelayed(new Runnable(){
		    @Override
		    public void run() {
		    	challenge.fireShuffle();
		    }
		}, 1000);
		// Restores the hint label when the new word has hints, since the previous word may have
		// switched the button to pass.
		if( challenge.getHints().size() > 0)
			hintButton.setText(getResources().getString(R.string.hint));
	}

	private void resetState() {
		responseTextField.setWidth(60 * challenge.getChallenge().length());
		responseTextField.setText("");
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.shuffleButton) {
			// The shuffle button rearranges the letters at random.
			challenge.randomShuffle();
		} else if (view.getId() == R.id.hintButton) {
			SharedPreferencesHelper prefs = SharedPreferencesHelper.getInstance(this);
			// This is the challenge's own set, so removing a hint here lowers the stars this word
			// can earn.
			TreeSet<String> hints = challenge.getHints(); 
			if( hints.size() > 0 ){
				if( prefs.getCoins() >= COINS_PER_HINT){
					// The coins are deducted and the action bar redrawn before the hint screen
					// opens.
					prefs.updateCoins(- COINS_PER_HINT);
					this.invalidateOptionsMenu();
					// Hints come out in sorted order, smallest first.
					String hint = hints.first();
					hints.remove(hint);
					Intent intent = new Intent(this,HintActivity.class );
					intent.putExtra("scramble.vyom.com.hintId", hint);
					startActivity(intent);
					// After the last hint, the button switches to pass.
					if(hints.size() == 0 )
						((Button)view).setText(getResources().getString(R.string.pass));
				} else {
					// With too few coins, the player is offered the purchase screen instead.
					new AlertDialog.Builder(this).setTitle("Funds").setMessage(
							"Sorry! Insufficient Funds to buy hints!! Would you like to purchase some funds?").setPositiveButton(
							android.R.string.yes, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Intent intent = new Intent(MainActivity.this,PurchaseActivity.class);
									startActivity(intent);
								}
							}).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// do nothing here
								}
							}).setIcon(R.drawable.coins_icon)
							.show();
				}
			} else {
				// With no hints left the button acts as pass: it shows the answer and moves on
				// with no score, stars or coins.
				challenge.rightShuffle();
				challenge.congratulateUser();
				level.hideWord(challenge.getChallenge());
				fetchNextWord();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// After the default back handling, the activity also navigates up to its parent screen.
		super.onBackPressed();
		NavUtils.navigateUpFromSameTask(this);
	}

	/**
	 * Redraws totals that may have changed on the purchase or hint screens.
	 */
	@Override
	protected void onResume() {
		// Redraw the score
		this.invalidateOptionsMenu();
		super.onResume();
	}
}
