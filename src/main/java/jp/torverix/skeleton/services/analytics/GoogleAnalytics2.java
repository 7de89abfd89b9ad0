/*
 * Puts Google Analytics behind static methods that share one context and a cache of trackers.
 * initialize, or setContext from a receiver, supplies the context; getTracker then builds one
 * tracker per name on first use, each from R.xml.global_tracker. trackPageView sends screen views
 * named "/a/action/label/version" and is used for the install, start and referrer events. The uid
 * created on the first run is kept in the default shared preferences and returned by getUniqueID.
 */
package jp.torverix.skeleton.services.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;

import jp.torverix.skeleton.util.Native;
import jp.torverix.skeleton.util.Skeleton;
import jp.edges2.horror3.R;

public class GoogleAnalytics2 {
    private static final String SETTING_KEY_INSTALL_DATE = "SETTING_KEY_INSTALL_DATE";
    private static final String SETTING_KEY_UID = "SETTING_KEY_UID";

    public static enum TrackerName {
        APP_TRACKER,
        GLOBAL_TRACKER,
        ECOMMERCE_TRACKER,
    }

    /**
     * Despite the name, this holds any context: initialize stores the activity, while setContext
     * stores the application context, and only when none is set yet.
     */
    private static Context mainActivity;
    /**
     * Guarded only by getTracker's synchronized; other code reading it directly is not
     * synchronized.
     */
    static HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

    /**
     * Creates trackers lazily and caches one per name; synchronized so concurrent callers get the
     * same instance. Needs initialize or setContext to have set mainActivity first.
     */
    static synchronized Tracker getTracker(TrackerName trackerId) {
        if (!mTrackers.containsKey(trackerId)) {

            GoogleAnalytics analytics = GoogleAnalytics.getInstance(mainActivity);
            Tracker t = null;
            if (trackerId == TrackerName.APP_TRACKER)
                t = analytics.newTracker(R.xml.global_tracker);
            else if (trackerId == TrackerName.GLOBAL_TRACKER)
                t = analytics.newTracker(R.xml.global_tracker);
            else
                t = analytics.newTracker(R.xml.global_tracker);
            mTrackers.put(trackerId, t);

        }
        return mTrackers.get(trackerId);
    }

    /**
     * Gives the trackers a context when a receiver tracks before initialize has run.
     */
    public static void setContext(Context context) {
        if (mainActivity == null) {
            // The application context outlives the receiver call that supplied it.
            mainActivity = context.getApplicationContext();
        }
    }

    public static Context getContext() {
        return mainActivity;
    }

    /**
     * Must run before any tracking call, unless setContext did. A missing install date means
     * first run: the date and a new uid are stored, then an "installDate" view is sent. "start" is
     * sent on every run. Any exception is swallowed.
     */
    public static void initialize() {
        // Overwrites any context stored earlier by setContext.
        mainActivity = Skeleton.getActivity();

        try {
            String installDate;
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mainActivity.getApplicationContext());

            installDate = pref.getString(SETTING_KEY_INSTALL_DATE, "");
            uid = pref.getString(SETTING_KEY_UID, "");

            if (installDate == "") {
                // Six digits: two-digit year, then month, then day.
                SimpleDateFormat df = new SimpleDateFormat("yyMMdd", Locale.JAPAN);
                installDate = df.format(new Date());
                pref.edit().putString(SETTING_KEY_INSTALL_DATE, installDate).commit();


                Tracker t = getTracker(TrackerName.APP_TRACKER);
                // Builds 128 bits from hash codes. The high half combines a random UUID's hash
                // with the tracker's, and the low half combines the current Date's hash with the
                // activity's. The 0xffffffffL mask stops a negative int, such as -1, from
                // sign-extending to all ones and overwriting the upper 32 bits in the OR.
                UUID uuid = new UUID((long) UUID.randomUUID().hashCode() << 32 | (t.hashCode() & 0xffffffffL),
                        (long) (new Date().hashCode()) << 32 | (mainActivity.hashCode() & 0xffffffffL));
                // Leaves 32 hex digits without dashes.
                uid = uuid.toString().replace("-", "");

                pref.edit().putString(SETTING_KEY_UID, uid).commit();

                trackPageView("installDate", uid + "/" + installDate);
            }
            trackPageView("start", installDate);
        } catch (Exception e) {
        }
    }

    /**
     * With action "start" and label "x" the screen name is "/a/start/x/" plus the version; a null
     * or empty label drops that segment. The screen name stays set on the shared tracker for later
     * hits.
     */
    public static void trackPageView(String action, String label) {
        Tracker tracker = getTracker(TrackerName.APP_TRACKER);
        if (label != null && !"".equals(label))
            tracker.setScreenName("/a/" + action + "/" + label + "/" + Native.getVersion());
        else
            tracker.setScreenName("/a/" + action + "/" + Native.getVersion());
        tracker.send(
                new HitBuilders.AppViewBuilder()
                        .build());
    }

    /**
     * Sets the referrer on the shared app tracker, so it applies to the hits sent after this call.
     */
    public static void setReferrer(String utm) {
        Tracker tracker = getTracker(TrackerName.APP_TRACKER);
        tracker.setReferrer(utm);
    }

    public static void dispatch() {
    }

    public static void stopSession() {
    }

    /**
     * Null until initialize has read the preferences.
     */
    private static String uid;

    public static String getUniqueID() {
        Log.d("UID:", uid);
        return uid;
    }
}
