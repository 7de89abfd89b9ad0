// Stand-in for the AppC Cloud SDK: push is started and finished; the cut-in, once prepared, shows as a plain dialog, and the web activity is started by its class name.
package net.app_c.cloud.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

public class AppCCloud {
    public enum API {
        PUSH
    }

    public final AdClient Ad = new AdClient();
    private final Activity activity;
    private boolean started;

    public AppCCloud(Activity activity) {
        this.activity = activity;
    }

    public AppCCloud on(API api) {
        return this;
    }

    public AppCCloud start() {
        started = true;
        return this;
    }

    public void finish() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }

    public class AdClient {
        private boolean cutinReady;

        public void initCutin() {
            cutinReady = started;
        }

        /** Shows the cut-in prepared by initCutin; without one there is nothing to show. */
        public void callCutin() {
            if (!cutinReady || !started)
                return;
            new AlertDialog.Builder(activity)
                    .setTitle("AppC")
                    .setMessage("Cut-in")
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        }

        public void callWebActivity() {
            activity.startActivity(new Intent().setClassName(activity, "net.app_c.cloud.sdk.AppCWebActivity"));
        }
    }
}
