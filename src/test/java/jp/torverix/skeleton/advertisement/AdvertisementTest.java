/*
 * Checks through Host that the banner hides and shows, that clicks reach it, and that a loaded
 * interstitial shows as a dialog. While a new load after closing it is still running, another
 * request shows nothing new.
 */
package jp.torverix.skeleton.advertisement;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.view.View;

import com.google.android.gms.ads.AdView;

import jp.torverix.skeleton.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AdvertisementTest {
    @Test
    public void bannerHidesAndClicks_interstitialShowsWhenLoadedElseLoads() {
        // The flag is static and must be set before launch; it is cleared again at the end.
        Advertisement.enabelInterstitial = true;
        Host.launch();
        AdView banner = (AdView) Advertisement.getAdView();
        assertEquals(View.VISIBLE, banner.getVisibility());
        Advertisement.setVisibility(false);
        // setVisibility(false) makes the banner INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, banner.getVisibility());
        Advertisement.setVisibility(true);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(Advertisement.performClickAdmob());
        // The fake AdView counts clicks.
        assertEquals(1, banner.clicks);

        Advertisement.displayInterstitial();
        Host.idle();
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        shown.dismiss();  // closing it starts a new load, still running when the game asks again
        Advertisement.displayInterstitial();
        Host.idle();
        // No new dialog appears: the dismissed dialog is still the latest one, and by now the new
        // load has finished.
        assertSame(shown, ShadowDialog.getLatestDialog());
        assertTrue(Advertisement.interstitial.isLoaded());
        Advertisement.enabelInterstitial = false;
    }
}
