package jp.torverix.skeleton.services.appccloud;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.KeyEvent;

import jp.torverix.skeleton.Host;
import jp.torverix.skeleton.util.Skeleton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AppCCloudServiceTest {
    private static AlertDialog key(int keyCode) {
        Skeleton.getActivity().onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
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
        AppCCloudService.callCutin();
        assertNotSame(cutin, key(KeyEvent.KEYCODE_MENU));
        AppCCloudService.callWebActivity();
        assertEquals("net.app_c.cloud.sdk.AppCWebActivity", Host.nextStarted().getComponent().getClassName());

        AppCCloudService.finish();
        AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
        assertSame(last, key(KeyEvent.KEYCODE_BACK));
    }
}
