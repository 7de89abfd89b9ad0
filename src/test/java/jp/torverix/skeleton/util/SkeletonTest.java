/*
 * Checks what launching Skeleton sets up and how its lifecycle reaches the services. The AdView in
 * the bottom layout is the one Advertisement holds, a checkout exists, and the added account leads
 * to exactly one OnSignInSucceeded. Pause pauses the banner, stop signs out, a restart followed by
 * idling signs in again and unpauses the banner, and destroy destroys the banner.
 */
package jp.torverix.skeleton.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;

import java.util.Arrays;

import jp.edges2.horror3.R;
import jp.torverix.skeleton.Host;
import jp.torverix.skeleton.advertisement.Advertisement;
import jp.torverix.skeleton.services.social.PlayerServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SkeletonTest {
    @Test
    public void startsWithTheBannerAndHandsItsLifecycleToTheServices() {
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account("p@example.com", "com.google"));
        ActivityController<Skeleton> host = Host.launch();
        Skeleton skeleton = host.get();
        assertSame(skeleton, Skeleton.getActivity());
        AdView banner = (AdView) ((LinearLayout) skeleton.findViewById(R.id.bottom)).getChildAt(0);
        assertSame(Advertisement.getAdView(), banner);
        assertNotNull(Skeleton.getCheckOut());
        assertEquals(Arrays.asList("GooglePlusReceiver.OnSignInSucceeded()"), Host.sent());

        host.pause();
        assertTrue(banner.paused);
        host.stop();
        assertFalse(PlayerServices.isSignedIn());
        host.restart().start().resume();
        Host.idle();
        assertFalse(banner.paused);
        assertTrue(PlayerServices.isSignedIn());

        host.pause().stop().destroy();
        assertTrue(banner.destroyed);
    }
}
