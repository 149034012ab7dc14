/*
 * A mutable holder with no checks. getHints hands back the stored array itself, so a caller that
 * writes into it changes this Word.
 */
package com.telrenor.scramble.dao;

/**
 * One word of a level's table: the upper-case word and its hints (the definition and two letter
 * hints), as DictionaryOpenHelper.getNewChallenges reads them.
 */
public class Word {

    private String value;
    private String[] hints;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String[] getHints() {
        return hints;
    }

    public void setHints(String[] hints) {
        this.hints = hints;
    }
}
