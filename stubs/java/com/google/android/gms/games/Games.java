// Stand-in for the Play games API's entry class: its parts keep what the signed-in player does on this device.
package com.google.android.gms.games;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.games.multiplayer.Invitations;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMultiplayer;

public final class Games {
    public static final String EXTRA_PLAYER_IDS = "players";

    public static final Achievements Achievements = new Achievements();
    public static final Leaderboards Leaderboards = new Leaderboards();
    public static final Invitations Invitations = new Invitations();
    public static final RealTimeMultiplayer RealTimeMultiplayer = new RealTimeMultiplayer();

    private Games() {
    }

    public static String getCurrentAccountName(GoogleApiClient client) {
        return client.accountName();
    }

    /**
     * Disconnects the client at once and returns nothing; the real call returns a pending Status.
     */
    public static void signOut(GoogleApiClient client) {
        client.accountName();
        client.disconnect();
    }
}
