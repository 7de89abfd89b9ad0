/*
 * Drives the back and menu keys through the Skeleton activity to check when AppCCloudService shows
 * its cut-in dialog. Initialized with BANNER, neither the back key nor callCutin shows a dialog.
 * With CUTIN, back shows the cut-in without finishing the activity, callCutin shows another
 * dialog, and callWebActivity starts an activity that the manifest resolves. After finish, back
 * opens no new dialog.
 */
package jp.torverix.skeleton.services.appccloud;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;

import jp.torverix.skeleton.Host;
import net.app_c.cloud.sdk.AppCWebActivity;
import jp.torverix.skeleton.util.Skeleton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AppCCloudServiceTest {
    /**
     * Sends a full press, down then up, then idles the host so that a dialog the key opens becomes
     * the latest; null means no dialog has been shown yet.
     */
    private static AlertDialog key(int keyCode) {
        for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP})
            Skeleton.getActivity().dispatchKeyEvent(new KeyEvent(action, keyCode));
        Host.idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void theBackKeyShowsTheCutinOnlyWithTheFlag_untilFinished() {
        ActivityController<Skeleton> host = Host.launch();
        AppCCloudService.initialize(host.get(), AppCCloudService.BANNER);
        host.pause().resume();
        assertNull(key(KeyEvent.KEYCODE_BACK));
        AppCCloudService.callCutin();
        assertNull(key(KeyEvent.KEYCODE_MENU));

        AppCCloudService.initialize(host.get(), AppCCloudService.CUTIN);
        host.pause().resume();
        AlertDialog cutin = key(KeyEvent.KEYCODE_BACK);
        assertEquals("Cut-in", shadowOf(cutin).getMessage());
        assertFalse(host.get().isFinishing());
        AppCCloudService.callCutin();
        assertNotSame(cutin, key(KeyEvent.KEYCODE_MENU));
        AppCCloudService.callWebActivity();
        Intent web = Host.nextStarted();
        assertNotNull(host.get().getPackageManager().resolveActivity(web, 0));
        // Building and setting up AppCWebActivity with the started intent checks that the activity
        // can run from that intent.
        Robolectric.buildActivity(AppCWebActivity.class, web).setup();

        AppCCloudService.finish();
        AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
        assertSame(last, key(KeyEvent.KEYCODE_BACK));
    }
}
