/*
 * Checks that DisplayMetricsHelper.getScreenInsets reports the display's real height only while
 * navigation is hidden. With the real height set to 520, it gives 470 with no flags and 520 with
 * either hide-navigation flag. Width stays 320 and status bar height stays 0 throughout.
 */
package jp.solveren.android.sdk.ui.animation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DisplayMetricsHelperTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Sets the flags on the decor view and idles the main looper before reading, then formats the
     * result as width x height + status bar height.
     */
    private String insetsWith(int systemUiVisibility) {
        activity.getWindow().getDecorView().setSystemUiVisibility(systemUiVisibility);
        shadowOf(Looper.getMainLooper()).idle();
        DisplayInsets insets = DisplayMetricsHelper.getScreenInsets(activity);
        return insets.getScreenWidth() + "x" + insets.getScreenHeight() + "+" + insets.getStatusBarHeight();
    }

    @Test
    public void realDisplaySizeCountsOnlyWhileNavigationIsHidden() {
        shadowOf(activity.getWindowManager().getDefaultDisplay()).setRealHeight(520);
        assertEquals("320x470+0", insetsWith(0));
        assertEquals("320x520+0", insetsWith(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION));
        assertEquals("320x520+0", insetsWith(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION));
    }
}
