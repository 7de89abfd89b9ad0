// Stand-in for the analytics SDK's install referrer receiver: it keeps the campaign, which later hits carry.
package com.google.android.gms.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AnalyticsReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        GoogleAnalytics.getInstance(context).campaign = intent.getStringExtra("referrer");
    }
}
