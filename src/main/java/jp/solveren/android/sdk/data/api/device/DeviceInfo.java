/*
 * Builds the User-Agent header value once, in the form package/version (Android release; model),
 * from package info and Build fields.
 */
package jp.solveren.android.sdk.data.api.device;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * APIに送る端末とアプリの情報。
 */
public final class DeviceInfo {

    private final String userAgent;

    public DeviceInfo(Context context) {
        // If the package lookup fails, versionName stays null and the header shows the text "null"
        // in its place.
        String versionName = null;
        try {
            versionName = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
            // The version stays unknown.
        }
        this.userAgent = context.getPackageName() + "/" + versionName
                + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }

    /**
     * @return User-Agentヘッダーの値
     */
    public String getUserAgent() {
        return userAgent;
    }
}
