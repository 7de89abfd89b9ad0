/*
 * Keeps itself and the billing service in static fields so that service code and the game can
 * reach them without a reference. Both are set only in onCreate, so getActivity and getCheckOut
 * return null before it runs. Each lifecycle callback forwards to the services, and every activity
 * result is passed to both Google sign-in and billing.
 */
package jp.torverix.skeleton.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import jp.torverix.skeleton.advertisement.Advertisement;
import jp.torverix.skeleton.services.analytics.GoogleAnalytics2;
import jp.torverix.skeleton.services.appccloud.AppCCloudService;
import jp.torverix.skeleton.services.purchase.CheckOutV3;
import jp.torverix.skeleton.services.social.Share;
import jp.torverix.skeleton.services.social.google.GooglePlusNative;
import jp.edges2.horror3.R;

/**
 * The Activity the host launches: it holds the game view and the banner, creates the services once
 * and hands them its lifecycle.
 */
public class Skeleton extends Activity {
    private static Activity activity;
    private static CheckOutV3 checkOut;

    public static Activity getActivity() {
        return activity;
    }

    /**
     * The billing service made at start, for the game's purchase calls.
     */
    public static CheckOutV3 getCheckOut() {
        return checkOut;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first, so that code run by the initializers below can reach the activity through
        // getActivity.
        activity = this;
        setContentView(R.layout.skeleton_main);

        GoogleAnalytics2.initialize();
        GooglePlusNative.initialize();
        Advertisement.createBanner(this);
        AppCCloudService.initialize(this, AppCCloudService.CUTIN);
        // onActivityResult calls this object, so it has to exist before any started activity
        // returns a result.
        checkOut = new CheckOutV3();
    }

    @Override
    protected void onStart() {
        super.onStart();
        GooglePlusNative.INSTANCE.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Advertisement.onResume();
        Share.onResume();
        AppCCloudService.onResume();
    }

    @Override
    protected void onPause() {
        // Services are paused, stopped and destroyed before the matching super call, the reverse
        // of the order used when starting.
        Advertisement.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        GooglePlusNative.INSTANCE.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Advertisement.onDestroy();
        AppCCloudService.finish();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        AppCCloudService.onKeyDown(keyCode, event);
        // AppCCloudService sees the back key first, and then the key is consumed, so pressing back
        // never closes this activity.
        if (keyCode == KeyEvent.KEYCODE_BACK)
            return true;
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        GooglePlusNative.INSTANCE.onActivityResult(requestCode, resultCode, data);
        checkOut.onActivityResult(requestCode, resultCode, data);
    }
}
