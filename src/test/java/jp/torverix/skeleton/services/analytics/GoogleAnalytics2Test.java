/*
 * Checks the launch bookkeeping of GoogleAnalytics2. The first launch stores an install date in
 * yyMMdd form and a 32-hex-digit unique ID in the default shared preferences, then sends an
 * installDate page and a start page. A later launch sends only start and keeps the same ID. The
 * test then checks that a set referrer reaches a hit and how page paths are built from labels.
 */
package jp.torverix.skeleton.services.analytics;

import static org.junit.Assert.*;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.android.gms.analytics.GoogleAnalytics;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import jp.torverix.skeleton.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GoogleAnalytics2Test {
    @Test
    public void firstRunStoresInstallDateAndUid_laterRunsSendStartOnly_labelsAndReferrer() {
        Host.launch();
        String date = new SimpleDateFormat("yyMMdd", Locale.JAPAN).format(new Date());
        String uid = GoogleAnalytics2.getUniqueID();
        assertTrue(uid, uid.matches("[0-9a-f]{32}"));
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        assertEquals(date, pref.getString("SETTING_KEY_INSTALL_DATE", null));
        assertEquals(uid, pref.getString("SETTING_KEY_UID", null));
        assertEquals(Arrays.asList("/a/installDate/" + uid + "/" + date + "/1.0", "/a/start/" + date + "/1.0"), Host.screens());

        Host.launch();
        assertEquals(Arrays.asList("/a/start/" + date + "/1.0"), Host.screens());
        assertEquals(uid, GoogleAnalytics2.getUniqueID());

        GoogleAnalytics2.setReferrer("utm_source=news");
        GoogleAnalytics2.trackPageView("stage", "3");
        // An empty label adds no path segment: clear with "" gives /a/clear/1.0, while stage with
        // 3 gives /a/stage/3/1.0.
        GoogleAnalytics2.trackPageView("clear", "");
        List<Map<String, String>> hits = GoogleAnalytics.getInstance(RuntimeEnvironment.getApplication()).getHits();
        // &dr is the Analytics document-referrer parameter, and here the first hit after
        // setReferrer carries it.
        assertEquals("utm_source=news", hits.get(0).get("&dr"));
        assertEquals(Arrays.asList("/a/stage/3/1.0", "/a/clear/1.0"), Host.screens());
    }
}
