package jp.torverix.skeleton.util;

import android.content.Context;
import android.content.pm.PackageManager;

import jp.torverix.skeleton.services.analytics.GoogleAnalytics2;

/**
 * Static helpers the services and the game share.
 */
public class Native {
    /**
     * The app's version name, or "" when it cannot be read. Before the game starts, it is read
     * through the context that a receiver gave GoogleAnalytics2.
     */
    public static String getVersion() {
        Context context = Skeleton.getActivity() != null ? Skeleton.getActivity() : GoogleAnalytics2.getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static boolean checkInstallPackage(String packageName) {
        try {
            // A package that is not installed makes getPackageInfo throw NameNotFoundException,
            // which is the false case. This needs the game's Activity to exist.
            Skeleton.getActivity().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void trackPageView(String action) {
        // The page view is always sent with an empty second argument.
        GoogleAnalytics2.trackPageView(action, "");
    }
}
