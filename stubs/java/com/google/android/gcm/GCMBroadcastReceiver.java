// Stand-in for the GCM client library's broadcast receiver: it hands GCM's broadcasts on to the app's GCM intent service.
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        // The GCM library's receiver targets the package name plus ".GCMIntentService"; this stub
        // finds the service in the manifest.
        context.startService(new Intent(intent).setClassName(context, GCMRegistrar.intentServiceClass(context)));
    }
}
