/*
 * Shows a fixed list of words as rows of letter tiles and lets a shuffle button rearrange them.
 * The first word is scrambled into a random permutation before its tiles are drawn, and the
 * permutations are computed once and cached in a sorted set. The button ids are replaced with 1
 * and 2 so onClick can tell them apart, and only the shuffle id leads to a redraw.
 */
package com.telrenor.scramble;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Random;
import java.util.Set;
import java.util.TreeSet;

public class MainFragment extends Fragment implements OnClickListener {

	/**
	 * Cached permutations of the word they were built from; fetchNextWord clears them.
	 */
	private Set<String> permutations;
	private String[] displayStrings = { "GENERAL", "INFORMATION", "DESK",
			"INITIAL", "OFFICE", "CREDIT", "BANK" };
	private String currentChallenge;
	private int currentIndex = 0;
	private int currentPermutation = 0;
	private View rootView;

	public MainFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_main, container, false);
		setup();
		return rootView;
	}

	private void setup() {

		// Starts from the word at currentIndex, which is 0 on the first setup.
		currentChallenge = displayStrings[currentIndex];
		shuffleChallenge();
		createWord(currentChallenge);
		addListeners();
		EditText responseTextField = (EditText) rootView.findViewById(R.id.responseLetters);
		responseTextField.setBackgroundColor(Color.LTGRAY);
		responseTextField.setTextColor(Color.YELLOW);
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
			      Context.INPUT_METHOD_SERVICE);
		// Asks the soft keyboard to appear for the answer field.
		imm.showSoftInput(responseTextField, InputMethodManager.SHOW_IMPLICIT);
	}

	private void addListeners() {
		Button shuffleButton = (Button) rootView.findViewById(R.id.shuffleButton);
		// Overwrites the layout ids; onClick checks these numbers, not the layout ids.
		shuffleButton.setId(1);
		shuffleButton.setOnClickListener(this);
		Button hintButton = (Button) rootView.findViewById(R.id.hintButton);
		hintButton.setId(2);
		hintButton.setOnClickListener(this);
	}

	private View fetchNextWord() {
		// The index stops at the last word: at index 6 it stays 6, and that word is shown again.
		if (displayStrings != null && currentIndex + 1 < displayStrings.length){
			currentIndex++;
		}
		currentChallenge = displayStrings[currentIndex];
		// Clearing the cache makes the next shuffle compute permutations for the new word.
		permutations.clear();
		currentPermutation = 0;
		return createWord(currentChallenge);
	}

	private View createWord(String challenge) {
		LinearLayout displayView = (LinearLayout) rootView.findViewById(R.id.displayLetters);
		displayView.removeAllViews();
		for (int i = 0; i < challenge.length(); i++) {
			displayView.addView(getEachLetter(challenge, i));
		}
		return displayView;
	}

	private void shuffleChallenge() {
		// currentPermutation counts upward and wraps at the set size; the word itself is drawn at
		// random below.
		if (permutations != null
				&& currentPermutation + 1 < permutations.size())
			currentPermutation++;
		else
			currentPermutation = 0;
		// Permutations are built only when the cache is empty, so later shuffles draw from the
		// first word's set even after currentChallenge has become one of its permutations.
		if (permutations == null || permutations.isEmpty())
			permutations = permute(currentChallenge);
		Object[] array = permutations.toArray();
		int len = array.length;
		Random rand = new Random();
		int item = rand.nextInt(len);
		currentChallenge = (String) array[item];
	}

	/**
	 * Returns every distinct arrangement of the letters in sorted order; ABA gives AAB, ABA and
	 * BAA, three rather than six, because the set drops repeats. An empty string gives an empty
	 * set.
	 */
	private static Set<String> permute(String chars) {
		Set<String> set = new TreeSet<String>();
		if (chars.length() == 1) { // base case of 1 character
			set.add(chars);
		} else {
			// collect all the permutations of each substring
			// prefixed with each character
			for (int i = 0; i < chars.length(); i++) {
				// Takes out the character at i, permutes what remains, then puts that character at
				// the front of each result.
				String pre = chars.substring(0, i);
				String post = chars.substring(i + 1);
				String remaining = pre + post;
				for (String permutation : permute(remaining))
					set.add(chars.charAt(i) + permutation);
			}
		}
		return set;
	}

	private View getEachLetter(String currentWord, int i) {
		// One tile per character, a white letter on red, sized to fit its content.
		TextView textView = new TextView(this.getActivity().getApplicationContext());
		textView.setTextColor(Color.WHITE);
		textView.setTextSize(20f);
		textView.setBackgroundColor(Color.RED);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		textView.setLayoutParams(lp);
		textView.setPadding(3, 0, 3, 0);
		char ch = currentWord.charAt(i);
		textView.setText(new String(new char[] { ch }));

		return textView;
	}

	@Override
	public void onClick(View view) {
		// Only id 1, the shuffle button, is handled; clicks on the hint button do nothing here.
		if (view.getId() == 1) {
			shuffleChallenge();
			createWord(currentChallenge);
		}
	}
}
