/*
 * Holds tuning values, storage key names, leaderboard identifiers and request codes as static
 * fields that other classes read directly.
 */
package com.belvator.piraceandroid.utils;

public class Constraints {
    /**
     * Main timer period in milliseconds, giving 10 ticks per second.
     */
    public static long TIMER_FREQUENCY = 100;
    public static long TIP_TIMER_FREQUENCY = 1500;
    /**
     * Share of the bar width removed per tick: on a 1000 px bar, 12 px in playoffs and 18 px in
     * league.
     */
    public static float PENALTY_PERCENT_PLAYOFFS = 0.012f;
    public static float PENALTY_PERCENT_LEAGUE = 0.018f;
    /**
     * Share of the bar width each incrementWidth call adds, 40 px on a 1000 px bar.
     */
    public static float REWARD_PERCENT = 0.040f;
    /**
     * Ticking starts once the bar falls below this share, under 300 px of 1000.
     */
    public static float PLAY_SOUND_LIMIT_RATIO = 0.3f;
    /**
     * A penalty removes this many ticks' worth at once, 8 × 12 = 96 px.
     */
    public static int PENALTY_REWARD_RATIO = 8;
    public static int INITIAL_DISPLAY_SIZE = 4;
    public static int MAX_DISPLAY_SIZE = 7;
    public static int JPEG_COMPRESSION_LEVEL = 100;
    public static String SCREEN_DUMP_FILE_NAME = "piRunScreenDump.jpg";
    public static String GOLD_SCORE_PLAYOFFS = "pi.race.gold.score.playoffs";
    public static String SILVER_SCORE_PLAYOFFS = "pi.race.silver.score.playoffs";
    public static String BRONZE_SCORE_PLAYOFFS = "pi.race.brown.score.playoffs";
    public static String GOLD_SCORE_LEARN = "pi.race.gold.score.learn";
    public static String SILVER_SCORE_LEARN = "pi.race.silver.score.learn";
    public static String BRONZE_SCORE_LEARN = "pi.race.brown.score.learn";
    public static String USER_PREFERENCES_NAME = "pi.race.user.preferences";
    public static String LEAGUE_TOP_SCORES_NAME = "pi.race.league.top.scores";
    public static String LEAGUE_THRESHOLD_RESULT = "pi.race.league.threshold";
    public static String PLAYOFFS_BEST_SCORE_SYNC = "pi.race.playoffs.sync";
    public static String LEAGUE_LEADERBOARD_ID = "LEAGUE_LEADERBOARD_ID_PLACEHOLDER";
    public static String PLAYOFFS_LEADERBOARD_ID = "PLAYOFFS_LEADERBOARD_ID_PLACEHOLDER";
    public static long MAX_SCORE = 1000002;
    public static int MAX_LEADERBOARD_SCORES = 20;
    public static int DEFAULT_THRESHOLD_VALUE = 1;
    public static int RC_SIGN_IN = 0;
    public static int RC_LEADERBOARD = 1337;
    public static int RC_SERVICE_IMPLEMENTED_OK = 0;
}
