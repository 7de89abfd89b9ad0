package jp.torverix.skeleton.util;

import android.content.pm.PackageManager;

import jp.torverix.skeleton.services.analytics.GoogleAnalytics2;

/**
 * Static helpers the services and the game share.
 */
public class Native {
    /**
     * The app's version name, or "" when it cannot be read.
     */
    public static String getVersion() {
        try {
            return Skeleton.getActivity().getPackageManager()
                    .getPackageInfo(Skeleton.getActivity().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static boolean checkInstallPackage(String packageName) {
        try {
            Skeleton.getActivity().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void trackPageView(String action) {
        GoogleAnalytics2.trackPageView(action, "");
    }
}
