/*
 * Handles install-referrer broadcasts. The intent first goes to the Play Services
 * AnalyticsReceiver. The referrer extra is then URL-decoded, normalized by filterReferrer and sent
 * through GoogleAnalytics2 as a "referrer" page view. setContext is called first so tracking still
 * has a context if analytics was not initialized yet.
 */
package jp.torverix.skeleton.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.analytics.AnalyticsReceiver;

import java.net.URLDecoder;
import java.util.TreeMap;

import jp.torverix.skeleton.services.analytics.GoogleAnalytics2;

public class ReferrerReceiver extends BroadcastReceiver {

    private static final String TAG = "ReferrerReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        AnalyticsReceiver mAnalyticsReceiver = new AnalyticsReceiver();
        mAnalyticsReceiver.onReceive(context, intent);

        String referrer = intent.getStringExtra("referrer");

        if (!TextUtils.isEmpty(referrer)) {
            String decodedReferrer;
            try {
                // The one-argument decode uses the platform default charset and turns '+' into a
                // space.
                decodedReferrer = URLDecoder.decode(referrer);
            } catch (IllegalArgumentException e) {
                // A stray '%' cannot be decoded, so nothing is sent.
                return;
            }
            if (!TextUtils.isEmpty(decodedReferrer)) {
                // 任意のパラメータ値を抽出する。
                String filteredReferrer = filterReferrer(decodedReferrer, "ogs_");
                if (!TextUtils.isEmpty(filteredReferrer)) {
                    // GoogleAnalyticsに送信する
                    GoogleAnalytics2.setContext(context);
                    GoogleAnalytics2.trackPageView("referrer", filteredReferrer);

                    // ログ
                    Log.d(TAG, String.format("referrer: %s", referrer));
                    Log.d(TAG, String.format("decodedReferrer: %s", decodedReferrer));
                    Log.d(TAG, String.format("filteredReferrer: %s", filteredReferrer));
                    Log.i(TAG, String.format("Installed referrer: %s", filteredReferrer));
                }
            }
        }
    }

    /**
     * Splits the referrer into key=value pairs, strips the prefix from keys and joins the pairs
     * again in sorted key order. Example: "utm_source=a&ogs_x=1&b" drops "b" because it has no '='
     * and turns "ogs_x" into "x", giving "utm_source=a&x=1". For a repeated key, including "ogs_x"
     * next to "x", the last value wins. Input with no pairs yields "", which the caller treats as
     * nothing to send.
     */
    private String filterReferrer(String referrer, String prefix) {
        String result = null;

        String[] keyValues = referrer.split("&");
        if (keyValues != null) {
            StringBuilder sb = new StringBuilder();
            // TreeMap sorts the keys, so the output order does not depend on the order in which
            // parameters arrived.
            TreeMap<String, String> map = new TreeMap<String, String>();
            for (String keyValue : keyValues) {
                // A limit of 2 keeps any further '=' inside the value, so "k=a=b" gives the value
                // "a=b".
                String[] kv = keyValue.split("=", 2);
                if (kv != null && kv.length == 2) {
                    String key = kv[0];
                    if (key.startsWith(prefix)) {
                        key = key.substring(prefix.length());
                    }

                    map.put(key, kv[1]);
                }
            }

            for (String key : map.keySet()) {
                if (sb.length() != 0) {
                    sb.append("&");
                }
                sb.append(key).append("=").append(map.get(key));
            }

            result = sb.toString();
        }

        return result;
    }
}
