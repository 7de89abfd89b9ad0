/*
 * Checks the Play games wrapper through PlayerServices and GooglePlusNative, with accounts added
 * to the shadow AccountManager and activity results fed back into Skeleton. A launch with an
 * account signs in by itself, so signing out and in again gives two OnSignInSucceeded messages.
 * Without an account, only the user's sign-in starts the add-account screen, and cancelling it
 * leaves two OnSignInFailed messages. The last test checks that real-time room calls do nothing
 * before initializeRealTimeMultiplayer and reach the sent log of Games.RealTimeMultiplayer
 * afterwards.
 */
package jp.torverix.skeleton.services.social.google;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import com.google.android.gms.games.Games;
import com.google.android.gms.games.leaderboard.Leaderboards;

import java.util.ArrayList;
import java.util.Arrays;

import jp.torverix.skeleton.Host;
import jp.torverix.skeleton.services.social.PlayerServices;
import jp.torverix.skeleton.util.Skeleton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GooglePlusNativeTest {
    private static void launchSignedIn() {
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account("p@example.com", "com.google"));
        Host.launch();
    }

    /**
     * Null data is answered as RESULT_CANCELED and any other data as RESULT_OK; the host is then
     * idled so the callbacks run.
     */
    private static void result(Intent started, Intent data) {
        shadowOf(Skeleton.getActivity()).receiveResult(started, data == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
        Host.idle();
    }

    @Test
    public void signsInAndOut_showsScreens_submitsAndUnlocks() {
        launchSignedIn();
        PlayerServices.signOut();
        assertFalse(PlayerServices.isSignedIn());
        PlayerServices.signIn();
        Host.idle();
        assertTrue(PlayerServices.isSignedIn());
        assertEquals(Arrays.asList("GooglePlusReceiver.OnSignInSucceeded()", "GooglePlusReceiver.OnSignInSucceeded()"), Host.sent());

        PlayerServices.showLeaderboard("lb");
        assertEquals("lb", Host.nextStarted().getStringExtra(Leaderboards.EXTRA_LEADERBOARD_ID));
        PlayerServices.showAchievements();
        assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", Host.nextStarted().getAction());
        PlayerServices.submitScore("lb", 120);
        PlayerServices.unlockAchievement("half", 50.0);
        assertEquals(Long.valueOf(120), Games.Leaderboards.getBestScore(GooglePlusNative.INSTANCE.getApiClient(), "lb"));
        assertTrue(Games.Achievements.isUnlocked(GooglePlusNative.INSTANCE.getApiClient(), "half"));
        GooglePlusNative.unlockAchievementImmediate("all");
        Host.idle();
        // Only the Immediate unlock sends a message, with Status 0; submitScore and
        // unlockAchievement sent nothing after the drain above.
        assertEquals(Arrays.asList("GooglePlusReceiver.OnAchievementUpdated({\"ID\":\"all\",\"Status\":0})"), Host.sent());
        assertEquals("[{\"name\":\"p@example.com\"}]", GooglePlusNative.getAccounts());
    }

    @Test
    public void withoutAnAccountOnlyAUserSignInAsksForOne_andACancelFails() {
        Host.launch();
        // Without an account, the launch starts no activity.
        assertNull(Host.nextStarted());
        PlayerServices.signIn();
        Host.idle();
        Intent ask = Host.nextStarted();
        assertEquals(Settings.ACTION_ADD_ACCOUNT, ask.getAction());
        result(ask, null);
        assertEquals(Arrays.asList("GooglePlusReceiver.OnSignInFailed()", "GooglePlusReceiver.OnSignInFailed()"), Host.sent());
    }

    @Test
    public void realTimeRoomsOnlyOnceInitialized() {
        launchSignedIn();
        // Both are static, so they are reset to start the test uninitialized with an empty log.
        GooglePlusNative.REALTIMEMULTIPLAYER = null;
        Games.RealTimeMultiplayer.sent.clear();
        GooglePlusNative.showPlayers(1, 1);
        GooglePlusNative.startQuickGame(1, 1);
        assertNull(Host.nextStarted());
        assertNull(GooglePlusNative.getParticipants());

        GooglePlusNative.initializeRealTimeMultiplayer();
        GooglePlusNative.broadcastMessage("x", true);
        GooglePlusNative.showInvitation();
        assertEquals("com.google.android.gms.games.SHOW_INVITATIONS", Host.nextStarted().getAction());
        GooglePlusNative.showPlayers(1, 2);
        result(Host.nextStarted(), new Intent().putStringArrayListExtra(Games.EXTRA_PLAYER_IDS, new ArrayList<String>(Arrays.asList("friend"))));
        // Participants get IDs p0, p1 in order: the signed-in account first, then each picked
        // player.
        assertEquals("[{\"ID\":\"p0\",\"Name\":\"p@example.com\"},{\"ID\":\"p1\",\"Name\":\"friend\"}]", GooglePlusNative.getParticipants());
        GooglePlusNative.broadcastMessage("go", true);
        GooglePlusNative.startQuickGame(2, 2);
        Host.idle();
        GooglePlusNative.broadcastMessage("move", false);
        // x is not logged because no room exists yet. go reaches p1, the one picked player, as
        // reliable. After the quick game for two, move reaches p1 and p2 as unreliable. Room names
        // are stripped before comparing.
        assertEquals("[p1 reliable go, p1 unreliable move, p2 unreliable move]",
                Games.RealTimeMultiplayer.sent.toString().replaceAll("room-\\d+ ", ""));
    }
}
