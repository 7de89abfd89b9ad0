// Stand-in for the Play games achievements API: it keeps each player's unlocked achievements.
package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.games.GamesStatusCodes;

import java.util.HashSet;
import java.util.Set;

public class Achievements {
    public interface UpdateAchievementResult {
        String getAchievementId();

        int getStatus();
    }

    /**
     * Unlocks live only in memory, keyed as account name, "/", id, and reach no server.
     */
    private final Set<String> unlocked = new HashSet<String>();

    public Intent getAchievementsIntent(GoogleApiClient client) {
        client.accountName();
        return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
    }

    public void unlock(GoogleApiClient client, String id) {
        unlocked.add(client.accountName() + "/" + id);
    }

    public PendingResult<UpdateAchievementResult> unlockImmediate(GoogleApiClient client, final String id) {
        unlock(client, id);
        return new PendingResult<UpdateAchievementResult>(new UpdateAchievementResult() {
            public String getAchievementId() {
                return id;
            }

            public int getStatus() {
                return GamesStatusCodes.STATUS_OK;
            }
        });
    }

    public boolean isUnlocked(GoogleApiClient client, String id) {
        return unlocked.contains(client.accountName() + "/" + id);
    }
}
