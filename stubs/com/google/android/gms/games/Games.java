// Stand-in for Play Games (not served by the registries here): the entry points the app uses.
package com.google.android.gms.games;

import android.view.View;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.leaderboard.Leaderboards;

public final class Games {
    public static final String API = "games";
    public static final String SCOPE_GAMES = "games";
    public static final Leaderboards Leaderboards = new Leaderboards();

    private Games() {
    }

    /** The stand-in shows no popups, so the view is not kept. */
    public static void setViewForPopups(GoogleApiClient client, View view) {
    }
}
