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
import com.google.android.gms.games.multiplayer.Multiplayer;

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
    private static void addAccount() {
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account("p@example.com", "com.google"));
    }

    private static void result(Intent started, int resultCode, Intent data) {
        shadowOf(Skeleton.getActivity()).receiveResult(started, resultCode, data);
        Host.idle();
    }

    @Test
    public void signsInAndOut_showsScreens_submitsAndUnlocks() {
        addAccount();
        Host.launch();
        assertEquals(Arrays.asList("GooglePlusReceiver.OnSignInSucceeded()"), Host.sent());
        PlayerServices.signOut();
        assertFalse(PlayerServices.isSignedIn());
        PlayerServices.signIn();
        Host.idle();
        assertTrue(PlayerServices.isSignedIn());
        assertEquals(Arrays.asList("GooglePlusReceiver.OnSignInSucceeded()"), Host.sent());

        PlayerServices.showLeaderboard("lb_time");
        assertEquals("lb_time", Host.nextStarted().getStringExtra(Leaderboards.EXTRA_LEADERBOARD_ID));
        PlayerServices.showAchievements();
        assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", Host.nextStarted().getAction());
        PlayerServices.submitScore("lb_time", 120);
        assertEquals(Long.valueOf(120), Games.Leaderboards.getBestScore(GooglePlusNative.INSTANCE.getApiClient(), "lb_time"));
        PlayerServices.unlockAchievement("ach_half", 50.0);
        assertTrue(Games.Achievements.isUnlocked(GooglePlusNative.INSTANCE.getApiClient(), "ach_half"));
        GooglePlusNative.unlockAchievementImmediate("ach_all");
        Host.idle();
        assertEquals(Arrays.asList("GooglePlusReceiver.OnAchievementUpdated({\"ID\":\"ach_all\",\"Status\":0})"), Host.sent());
        assertEquals("[{\"name\":\"p@example.com\"}]", GooglePlusNative.getAccounts());
    }

    @Test
    public void withoutAnAccountOnlyAUserSignInAsksForOne_andACancelFails() {
        Host.launch();
        assertEquals(Arrays.asList("GooglePlusReceiver.OnSignInFailed()"), Host.sent());
        assertNull(Host.nextStarted());
        PlayerServices.signIn();
        Host.idle();
        Intent ask = Host.nextStarted();
        assertEquals(Settings.ACTION_ADD_ACCOUNT, ask.getAction());
        result(ask, Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList("GooglePlusReceiver.OnSignInFailed()"), Host.sent());

        PlayerServices.signIn();
        Host.idle();
        addAccount();
        result(Host.nextStarted(), Activity.RESULT_OK, null);
        assertEquals(Arrays.asList("GooglePlusReceiver.OnSignInSucceeded()"), Host.sent());
    }

    @Test
    public void realTimeRoomsOnlyOnceInitialized() {
        addAccount();
        Host.launch();
        GooglePlusNative.REALTIMEMULTIPLAYER = null;
        Games.RealTimeMultiplayer.sent.clear();
        GooglePlusNative.showInvitation();
        GooglePlusNative.showPlayers(1, 1);
        GooglePlusNative.startQuickGame(1, 1);
        GooglePlusNative.broadcastMessage("x", true);
        assertNull(Host.nextStarted());
        assertNull(GooglePlusNative.getParticipants());

        GooglePlusNative.initializeRealTimeMultiplayer();
        assertEquals("[]", GooglePlusNative.getParticipants());
        GooglePlusNative.broadcastMessage("x", true);
        assertTrue(Games.RealTimeMultiplayer.sent.isEmpty());
        GooglePlusNative.showInvitation();
        assertEquals("com.google.android.gms.games.SHOW_INVITATIONS", Host.nextStarted().getAction());
        GooglePlusNative.showPlayers(1, 2);
        Intent select = Host.nextStarted();
        result(select, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra(Games.EXTRA_PLAYER_IDS, new ArrayList<String>(Arrays.asList("friend")))
                .putExtra(Multiplayer.EXTRA_MIN_AUTOMATCH_PLAYERS, 1).putExtra(Multiplayer.EXTRA_MAX_AUTOMATCH_PLAYERS, 1));
        assertEquals("[{\"ID\":\"p0\",\"Name\":\"p@example.com\"},{\"ID\":\"p1\",\"Name\":\"friend\"},{\"ID\":\"p2\",\"Name\":\"Player p2\"}]",
                GooglePlusNative.getParticipants());
        GooglePlusNative.broadcastMessage("go", true);
        GooglePlusNative.startQuickGame(1, 1);
        Host.idle();
        GooglePlusNative.broadcastMessage("move", false);
        assertEquals("[p1 reliable go, p2 reliable go, p1 unreliable move]",
                Games.RealTimeMultiplayer.sent.toString().replaceAll("room-\\d+ ", ""));
    }
}
