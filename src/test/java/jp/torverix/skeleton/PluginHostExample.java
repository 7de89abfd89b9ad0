package jp.torverix.skeleton;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.android.vending.billing.v3.IabHelper;
import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.games.Games;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import jp.torverix.skeleton.advertisement.Advertisement;
import jp.torverix.skeleton.common.ReferrerReceiver;
import jp.torverix.skeleton.services.analytics.GoogleAnalytics2;
import jp.torverix.skeleton.services.appccloud.AppCCloudService;
import jp.torverix.skeleton.services.gcm.GCMIntentService;
import jp.torverix.skeleton.services.gcm.GCMNative;
import jp.torverix.skeleton.services.social.PlayerServices;
import jp.torverix.skeleton.services.social.Share;
import jp.torverix.skeleton.services.social.google.GooglePlusNative;
import jp.torverix.skeleton.util.Skeleton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Plays the engine: launches Skeleton as the host does, calls the plug-in's static entry points as
 * a game script would and prints what comes back. Run: mvn test -Dtest=PluginHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class PluginHostExample {
    private ActivityController<Skeleton> host;
    private Dialog lastDialog;
    private int hitsShown, messagesShown;

    @Test
    public void run() throws Exception {
        IabHelper.offerSku("adsremover", "Ads remover", "$0.99"); // the store lists the product
        Advertisement.enabelInterstitial = true;                 // the game uses interstitials
        host = Robolectric.buildActivity(Skeleton.class).setup();
        report("launch: banner in bottom = " + Advertisement.getAdView().getParent().equals(host.get().findViewById(jp.edges2.horror3.R.id.bottom)));

        Advertisement.setVisibility(false);
        report("Advertisement.setVisibility(false): " + Advertisement.getAdView().getVisibility());
        report("Advertisement.performClickAdmob() = " + Advertisement.performClickAdmob());
        Advertisement.displayInterstitial();
        report("Advertisement.displayInterstitial()");
        lastDialog.dismiss();

        GoogleAnalytics2.trackPageView("stage", "1");
        report("GoogleAnalytics2.trackPageView(stage, 1), uid " + GoogleAnalytics2.getUniqueID());
        new ReferrerReceiver().onReceive(host.get(), new Intent().putExtra("referrer", "utm_source%3Dad%26ogs_b%3D2%26bad"));
        report("install referrer broadcast");

        host.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        report("back key");
        AppCCloudService.callWebActivity();
        report("AppCCloudService.callWebActivity()");

        report("GCMNative.RequestRegistrationId() = " + GCMNative.RequestRegistrationId());
        report("GCMNative.RequestRegistrationId() = " + GCMNative.RequestRegistrationId());
        runGcm(new Intent(GCMBaseIntentService.ACTION_MESSAGE).putExtra("message", "hello"));
        report("GCM message pushed");

        Skeleton.getCheckOut().requestMarket("adsremover");
        report("requestMarket(adsremover), price " + Skeleton.getCheckOut().getProductPrice("adsremover"));
        ((AlertDialog) lastDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        report("next");
        shadowOf(host.get()).receiveResult(lastStarted, Activity.RESULT_OK, null);
        report("the store returns unpaid");

        PlayerServices.signIn();
        report("PlayerServices.signIn() with no account on the device");
        shadowOf(AccountManager.get(host.get())).addAccount(new Account("player@example.com", "com.google"));
        shadowOf(host.get()).receiveResult(lastStarted, Activity.RESULT_OK, null);
        report("account added");
        PlayerServices.showAchievements();
        report("PlayerServices.showAchievements()");
        GooglePlusNative.unlockAchievementImmediate("ach_first");
        report("unlockAchievementImmediate(ach_first); accounts " + GooglePlusNative.getAccounts());

        GooglePlusNative.initializeRealTimeMultiplayer();
        GooglePlusNative.showPlayers(1, 2);
        report("GooglePlusNative.showPlayers(1, 2)");
        shadowOf(host.get()).receiveResult(lastStarted, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(Games.EXTRA_PLAYER_IDS, new ArrayList<String>(Arrays.asList("friend"))));
        report("players chosen");
        report("GooglePlusNative.getParticipants() = " + GooglePlusNative.getParticipants());
        GooglePlusNative.broadcastMessage("ready", true);
        report("broadcastMessage(ready, true): sent " + Games.RealTimeMultiplayer.sent);

        Share.shareToTwitter("I survived #horror");
        report("Share.shareToTwitter");
        Share.shareToLine("hi");
        report("Share.shareToLine (not installed)");
        Share.shareToStore();
        Share.startTime -= 12000; // twelve seconds in the store
        host.pause().resume();
        report("Share.shareToStore(), back after 12 s");
        Share.showShareView("Play it");
        report("Share.showShareView(text)");
    }

    private Intent lastStarted;

    private void runGcm(Intent intent) {
        Robolectric.buildIntentService(GCMIntentService.class, intent).create().handleIntent();
    }

    private void report(String step) {
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== " + step);
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            System.out.println("   service started: " + i);
            runGcm(i);
        }
        for (Intent i; (i = shadowOf(host.get()).getNextStartedActivity()) != null; lastStarted = i)
            System.out.println("   activity started: " + i + " " + i.getExtras());
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d != lastDialog && d.isShowing()) {
            lastDialog = d;
            System.out.println("   dialog shown: " + (d instanceof AlertDialog
                    ? shadowOf((AlertDialog) d).getTitle() + " / " + shadowOf((AlertDialog) d).getMessage() : "full-screen " + d.getClass().getSimpleName()));
        }
        java.util.List<Map<String, String>> hits = GoogleAnalytics.getInstance(host.get()).getHits();
        for (; hitsShown < hits.size(); hitsShown++)
            System.out.println("   analytics hit: " + hits.get(hitsShown).get("&cd"));
        for (; messagesShown < UnityPlayer.sent.size(); messagesShown++)
            System.out.println("   UnityPlayer got: " + Arrays.toString(UnityPlayer.sent.get(messagesShown)));
    }
}
