/*
 * Plays one script of engine calls and prints the outcomes instead of asserting them. Store and
 * interstitial settings are made before Host.launch starts Skeleton. Then the script runs ads, the
 * back key, push registration, a purchase, player sign-in, achievements, multiplayer and sharing.
 * After each step, report idles the main looper and prints every service started, which it also
 * runs through GCMIntentService, every activity started, a newly shown dialog, analytics hits and
 * UnityPlayer messages. Two fields carry state from one step to the next: started keeps the last
 * activity intent so a result can be fed back, and shown keeps the last dialog so it is printed
 * once and can be clicked.
 */
package jp.torverix.skeleton;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;

import com.android.vending.billing.v3.IabHelper;

import jp.torverix.skeleton.advertisement.Advertisement;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Plays the engine: launches Skeleton as the host does, calls the plug-in's static entry points as
 * a game script would and prints what comes back. Run: mvn test -Dtest=PluginHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class PluginHostExample {
    private Intent started;
    private Dialog shown;

    @Test
    public void run() {
        // Set before launch so that the store already lists the product when it is queried.
        IabHelper.offerSku("adsremover", "Ads remover", "$0.99"); // the store lists the product
        // The static flag must be set before launch for the game to use interstitials.
        Advertisement.enabelInterstitial = true;                 // the game uses interstitials
        ActivityController<Skeleton> host = Host.launch();
        Skeleton s = host.get();
        report("launch, performClickAdmob() " + Advertisement.performClickAdmob());
        Advertisement.displayInterstitial();
        report("displayInterstitial()");
        // The back key goes straight to the host activity.
        s.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        report("back key");

        report("RequestRegistrationId() " + GCMNative.RequestRegistrationId());
        // Called a second time to print what a repeated registration request returns.
        report("RequestRegistrationId() " + GCMNative.RequestRegistrationId());

        Skeleton.getCheckOut().requestMarket("adsremover");
        report("requestMarket(adsremover), price " + Skeleton.getCheckOut().getProductPrice("adsremover"));
        ((AlertDialog) shown).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        report("next");
        // Returns RESULT_OK with no data to the activity last started, which the step's label
        // treats as an unpaid purchase.
        shadowOf(s).receiveResult(started, Activity.RESULT_OK, null);
        report("the store returns unpaid");

        PlayerServices.signIn();
        report("signIn() with no account on the device");
        shadowOf(AccountManager.get(s)).addAccount(new Account("player@example.com", "com.google"));
        // After the account is added, the same OK result is fed back to the activity last started.
        shadowOf(s).receiveResult(started, Activity.RESULT_OK, null);
        report("account added");
        GooglePlusNative.unlockAchievementImmediate("ach_first");
        report("unlockAchievementImmediate(ach_first)");
        GooglePlusNative.initializeRealTimeMultiplayer();
        GooglePlusNative.startQuickGame(1, 1);
        // report builds its text before it idles, so the looper is idled here first, letting
        // getParticipants see the game that was started.
        Host.idle();
        report("startQuickGame(1, 1), getParticipants() " + GooglePlusNative.getParticipants());

        Share.shareToStore();
        // Moving startTime back 12000 ms makes it look as if twelve seconds have passed since
        // shareToStore. pause then resume lets the resume code see that gap.
        Share.startTime -= 12000; // twelve seconds in the store
        host.pause().resume();
        report("shareToStore(), back after 12 s");
        Share.showShareView("Play it");
        report("showShareView(text)");
    }

    private static void serve(Intent intent) {
        // Runs the intent synchronously, creating the service and handling the intent at once.
        Robolectric.buildIntentService(GCMIntentService.class, intent).create().handleIntent();
    }

    private void report(String step) {
        Host.idle();
        System.out.println("== " + step);
        // Drains the started services; each is printed and then served. Services started while one
        // is being served are picked up by the same loop.
        for (Intent i; (i = shadowOf(Skeleton.getActivity().getApplication()).getNextStartedService()) != null; serve(i))
            System.out.println("   service started: " + i);
        // Drains the started activities; started keeps the last one for receiveResult.
        for (Intent i; (i = Host.nextStarted()) != null; started = i)
            System.out.println("   activity started: " + i + " " + i.getExtras());
        Dialog d = ShadowDialog.getLatestDialog();
        // A dialog is printed only once: when it is new and still showing. An AlertDialog shows
        // its title and message, and any other dialog is labelled the full-screen ad.
        if (d != null && d != shown && d.isShowing())
            System.out.println("   dialog shown: " + ((shown = d) instanceof AlertDialog
                    ? shadowOf((AlertDialog) d).getTitle() + " / " + shadowOf((AlertDialog) d).getMessage() : "full-screen ad"));
        // Host.screens and Host.sent clear what they read, so each report lists only what happened
        // since the previous one.
        for (String screen : Host.screens())
            System.out.println("   analytics hit: " + screen);
        for (String message : Host.sent())
            System.out.println("   UnityPlayer got: " + message);
    }
}
