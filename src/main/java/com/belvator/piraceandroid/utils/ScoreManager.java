/*
 * Keeps the running score of the current game in memory along with the medal scores last read from
 * storage, and passes all persistent reads and writes to StorageService. readMedalScores both
 * returns the stored scores for a mode and keeps them, so getMedalScores and saveScore work from
 * the most recent read. A single shared instance comes from getInstance.
 */
package com.belvator.piraceandroid.utils;

import android.content.Context;

import com.belvator.piraceandroid.services.StorageService;
import com.belvator.piraceandroid.utils.enums.GameMode;

import java.util.ArrayList;

public class ScoreManager {
    private int currentScore;
    /**
     * Null until the first readMedalScores call; saveScore passes it on as is.
     */
    private Integer[] medalScores;
    private StorageService storageService;
    private static ScoreManager instance;

    private ScoreManager() {
        this.storageService = new StorageService();
    }

    public void incrementCurrentScore() {
        this.currentScore += 1;
    }

    public Integer[] readMedalScores(Context ctx, GameMode gameMode) {
        this.medalScores = this.storageService.getScores(ctx, gameMode);
        return this.medalScores;
    }

    public void saveScore(Context context, GameMode gameMode) {
        // Stores the in-memory score, so callers save before calling clearScore.
        this.storageService.setScore(this.currentScore, this.medalScores, context, gameMode);
    }

    public long getThreshold(Context context) {
        return this.storageService.getLeagueThreshold(context);
    }

    public void saveThreshold(Context context, long value) {
        this.storageService.setLeagueThreshold(context, value);
    }

    public void saveTopLeagueScores(Context context, ArrayList<Long> scores) {
        this.storageService.setTopLeagueScores(context, scores);
    }

    public void clearScore() {
        this.currentScore = 0;
    }

    public int getCurrentScore() {
        return this.currentScore;
    }

    public Integer[] getMedalScores() {
        return this.medalScores;
    }

    /**
     * Reads playoff scores from storage without replacing medalScores.
     */
    public Integer[] getPlayoffScores(Context context) {
        return this.storageService.getScores(context, GameMode.PlayoffsMode);
    }

    // Thread safe implementation of singleton pattern.
    public static synchronized ScoreManager getInstance() {
        if (instance == null) {
            instance = new ScoreManager();
        }
        return instance;
    }
}
