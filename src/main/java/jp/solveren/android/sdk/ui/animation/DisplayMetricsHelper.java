/*
 * Computes the usable screen width, the height below the status bar and the status-bar height for
 * an activity, and returns them as a DisplayInsets. getScreenInsets first checks both fullscreen
 * flags to decide whether to measure the status bar from the decor view's visible frame. It then
 * checks both navigation-hiding flags to choose between the display's getSize and the full panel
 * size from getRealDisplaySize. getRealDisplaySize reads that size by reflection, with one lookup
 * path per API level.
 */
package jp.solveren.android.sdk.ui.animation;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Method;

import jp.solveren.android.sdk.infrastructure.Logger;

/**
 * 画面・スクリーン情報を取得するためのヘルパークラスを提供します。
 */
public class DisplayMetricsHelper {

    /**
     * Tag passed to Logger when a reflective display lookup fails.
     */
    private final static String LOG_TAG = DisplayMetricsHelper.class.getSimpleName();

    /**
     * Get values which updated screen status fitting current activity.
     * @param activity activity which context.
     * @return screen insets
     */
    public static DisplayInsets getScreenInsets(Activity activity) {

        // Get information of the display size of the device currently
        boolean showsNotificationsView =
                (activity.getWindow().getAttributes().flags
                        & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0
                        && (activity.getWindow().getDecorView().getWindowSystemUiVisibility()
                        & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0;

        // Stays 0 when either the window flag or the system UI flag requests fullscreen, so no
        // height is subtracted below.
        int statusBarHeight = 0;
        if (showsNotificationsView) {
            Rect rectangle = new Rect();
            Window window = activity.getWindow();
            window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
            // The top of the visible frame is the first pixel below the status bar. For example, a
            // frame starting at 72 gives a status bar height of 72.
            statusBarHeight = rectangle.top;
        }

        Point size;
        // Both hide-navigation flags must be clear to count the bar as shown. Either flag alone
        // switches to the full panel size.
        boolean navigationBarShown =
                (activity.getWindow().getDecorView().getWindowSystemUiVisibility()
                        & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0
                        && (activity.getWindow().getDecorView().getWindowSystemUiVisibility()
                        & View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION) == 0;

        // If the navigation bar is not displayed, change to the full size.
        if (navigationBarShown) {
            size = new Point();
            activity.getWindowManager().getDefaultDisplay().getSize(size);
        } else {
            size = getRealDisplaySize(activity);
        }
        int screenWidth = size.x;
        // For example, a 1080x1920 size with a status bar of 72 gives a width of 1080 and a height
        // of 1848.
        int screenHeight = size.y - statusBarHeight;
        return new DisplayInsets(screenWidth, screenHeight, statusBarHeight);
    }

    /**
     * Returns (0, 0) when the reflective call throws, after logging the error. With a status bar
     * of 72, the caller would then get a width of 0 and a height of -72.
     */
    private static Point getRealDisplaySize(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point(0, 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            //Since the JELLY_BEAN_MR1 is using this way.
            try {
                // getRealSize takes a Point and writes both dimensions into it, so size is filled
                // in place.
                Method getRealSize = Display.class.getMethod("getRealSize", Point.class);
                getRealSize.invoke(display, size);
            } catch (Exception e) {
                Logger.e(LOG_TAG, "getHardwareHeight error.", e);
            }
        } else {
            //Before JELLY_BEAN_MR1.
            try {
                // Both methods are looked up before either is invoked. If either lookup or
                // invocation throws, set is never reached and size stays (0, 0).
                Method getRawWidth = Display.class.getMethod("getRawWidth");
                Method getRawHeight = Display.class.getMethod("getRawHeight");
                size.set(
                        ((Integer) getRawWidth.invoke(display)).intValue(),
                        ((Integer) getRawHeight.invoke(display)).intValue()
                );
            } catch (Exception e) {
                Logger.e(LOG_TAG, "getHardwareHeight error.", e);
            }
        }
        return size;
    }
}
