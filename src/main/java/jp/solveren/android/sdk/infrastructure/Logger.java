/*
 * Static wrappers over android.util.Log. i and e log under the caller's tag. The postRelease
 * methods always log under the one fixed tag, so those warnings and errors can be filtered
 * together. The private constructor blocks instances.
 */
package jp.solveren.android.sdk.infrastructure;

import android.util.Log;

/**
 * SDKのログ出力。
 * <p>
 * postRelease系はリリース版でも残す警告とエラーで、SDK共通のタグで出力する。
 * </p>
 */
public final class Logger {

    private static final String RELEASE_TAG = "SDK";

    private Logger() {
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }

    public static void postReleaseWarn(String msg) {
        Log.w(RELEASE_TAG, msg);
    }

    public static void postReleaseError(String msg) {
        Log.e(RELEASE_TAG, msg);
    }
}
