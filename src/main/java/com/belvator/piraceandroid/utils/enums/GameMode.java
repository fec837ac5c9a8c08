/*
 * Names the three modes a game can be played in.
 */
package com.belvator.piraceandroid.utils.enums;

public enum GameMode {
    LeagueMode,
    PlayoffsMode,
    LearnMode
}
