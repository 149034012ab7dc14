/*
 * A mutable row holder with no checks of its own: a new Level reads as id 0, score 0 and unlocked
 * until its setters run, and LevelHandler.getAllLevels returns lists of them.
 */
package com.telrenor.scramble.dao;

/**
 * One row of the level table: level id, score and lock state.
 */
public class Level {

    private int levelId;
    private int score;
    private boolean locked;

    public int getLevelId() {
        return levelId;
    }

    public void setLevelId(int levelId) {
        this.levelId = levelId;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }
}
