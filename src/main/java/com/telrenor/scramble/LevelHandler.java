/*
 * Keeps one shared handler per level number, which screens use to reach that level's words, score
 * and lock state. getChallenges pulls the level's words from the dictionary helper and wraps each
 * one in a WordHandler bound to the activity and container set beforehand, so setActivity and
 * setContainer must be called before it. Score reads and writes go straight to the helper, while
 * the lock flag and timer live only in memory on the shared instance. Completion compares the
 * global star count with the level's target.
 */
package com.telrenor.scramble;

import android.app.Activity;
import android.content.Context;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.telrenor.scramble.dao.DictionaryOpenHelper;
import com.telrenor.scramble.dao.Level;
import com.telrenor.scramble.dao.Word;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public class LevelHandler {
	
	private List<WordHandler> challenges;
	private DictionaryOpenHelper dictionaryOpenHelper;
	private int levelId;
	private int score;
	private int timer;
	private ViewGroup container;
	private Activity mActivity;
	public static final String LEVEL_ID = "scramble.vyom.com.levelId";
	/**
	 * Star totals that complete levels 1 to 10; the index is the level number minus one, so level
	 * 3 needs 180.
	 */
	public static final int[] LEVEL_TARGET = new int[]{60,120,180,240,300,360,420,480,540,600};
	/**
	 * Keyed by level number and kept for the life of the process, so a lock flag set on one screen
	 * is seen by the others.
	 */
	private static SparseArray<LevelHandler> instances = new SparseArray<LevelHandler>();
	private Context mContext;
	private boolean locked;
	
	private LevelHandler(){
		challenges = new ArrayList<WordHandler>();
		dictionaryOpenHelper = DictionaryOpenHelper.getInstance(mContext);
		dictionaryOpenHelper.getWritableDatabase();
	}
	
	public static synchronized LevelHandler getInstance(int levelId){
		LevelHandler instance = instances.get(levelId);
		if( instance == null){
			instance = new LevelHandler();
			instances.put(levelId, instance);
		}
		// A new handler starts with levelId 0, so this assignment gives it the number it is stored
		// under.
		if( instance.levelId != levelId){
			instance.levelId = levelId;
		}
		return instance;
	}

	public List<WordHandler> getChallenges(){
		// The same list object is cleared and refilled on every call, so a list returned earlier
		// changes along with it.
		challenges.clear();
		List<Word> words = dictionaryOpenHelper.getNewChallenges(levelId);
		for( Word word : words){
			WordHandler handler = new WordHandler(mActivity,container);
			handler.setChallenge(word.getValue());
			// Copying into a TreeSet sorts the hints and drops duplicates; callers take hints from
			// the front in that order.
			TreeSet<String> hints = new TreeSet<String>();
			String[] hintArray = word.getHints();
			for( String hint : hintArray)
				hints.add(hint);
			handler.setHints(hints);
			challenges.add(handler);
		}
		return challenges;
	}

	public int getLevelId() {
		return levelId;
	}

	public int getScore() {
		score = dictionaryOpenHelper.getScore(levelId);
		return score;
	}

	public void setScore(int score) {
		dictionaryOpenHelper.setScore(levelId,score);
		this.score = score;
	}

	public int getTimer() {
		return timer;
	}

	public void setTimer(int timer) {
		this.timer = timer;
	}

	public Activity getActivity() {
		return mActivity;
	}

	public void setActivity(Activity mActivity) {
		this.mActivity = mActivity;
		mContext = mActivity.getApplicationContext();
	}

	public ViewGroup getContainer() {
		return container;
	}

	public void setContainer(ViewGroup container) {
		this.container = container;
	}

	public void hideWord(String challenge){
		dictionaryOpenHelper.hideWord(levelId, challenge);
	}
	

	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public List<Level> getAllLevels() {
		return dictionaryOpenHelper.getAllLevels();
	}
	
	/**
	 * Uses the total stars across all levels; with 130 stars, level 2 (target 120) counts as
	 * completed but level 3 (target 180) does not. A levelId outside 1 to 10 throws on the array
	 * index.
	 */
	public boolean isLevelCompleted(){
		SharedPreferencesHelper prefs = SharedPreferencesHelper.getInstance(mContext);
		int stars = prefs.getStars();
    	if( stars >= LEVEL_TARGET[levelId-1])
    		return true;
    	return false;
	}
	
	
}
