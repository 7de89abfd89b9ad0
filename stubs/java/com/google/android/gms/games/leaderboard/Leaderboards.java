// Stand-in for the Play games leaderboards API: it keeps each player's best score per leaderboard.
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public class Leaderboards {
    public static final String EXTRA_LEADERBOARD_ID = "com.google.android.gms.games.LEADERBOARD_ID";

    private final Map<String, Long> best = new HashMap<String, Long>();

    public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
        client.accountName();
        return new Intent("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES")
                .putExtra(EXTRA_LEADERBOARD_ID, leaderboardId);
    }

    public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
        String key = client.accountName() + "/" + leaderboardId;
        Long old = best.get(key);
        // Always treats higher as better, so after 50 then 30 it keeps 50; real boards may rank
        // lower first.
        if (old == null || score > old)
            best.put(key, score);
    }

    /** The best score kept, or null. */
    public Long getBestScore(GoogleApiClient client, String leaderboardId) {
        return best.get(client.accountName() + "/" + leaderboardId);
    }
}
