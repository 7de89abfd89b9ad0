/*
 * Wraps one shared AppC Cloud SDK instance behind static calls: initialize creates and starts it
 * with push enabled and stores the activity and a bitmask of ad types. Every other method does
 * nothing until initialize has run, and the resume and back-key hooks consult only the CUTIN bit
 * of the mask.
 */
package jp.torverix.skeleton.services.appccloud;

import android.app.Activity;
import android.view.KeyEvent;

import net.app_c.cloud.sdk.AppCCloud;

public class AppCCloudService {
	/**
	 * Bitmask built from the flags below; -1 before initialize sets every bit, but each method
	 * also checks appCCloud first.
	 */
	private static int clientsToUse = -1;
	private static AppCCloud appCCloud;
	private static Activity activity;

	/**
	 * Each flag is a distinct bit, so they combine with |, for example LIST | CUTIN gives 0x21.
	 */
	public static final int LIST     = 0x0001 <<0;
	public static final int SIMPLE   = 0x0001 <<1;
	public static final int ICON     = 0x0001 <<2;
	public static final int BANNER   = 0x0001 <<3;
	public static final int MARQUEE  = 0x0001 <<4;
	public static final int CUTIN    = 0x0001 <<5;
	public static final int MATCH    = 0x0001 <<6;

	public static void initialize(Activity parentActivity, int clients){
		appCCloud = new AppCCloud(parentActivity).on(AppCCloud.API.PUSH).start();
		clientsToUse = clients;
		activity = parentActivity;
	}

	public static void onResume(){
		if(appCCloud != null && (clientsToUse & CUTIN) != 0){
			appCCloud.Ad.initCutin();
		}
	}
	
	public static void finish(){
		if(appCCloud != null){
			appCCloud.finish();
		}
	}

	public static void callCutin(){
		if(appCCloud != null) {
		    activity.runOnUiThread(new Runnable() {
	            @Override
	            public void run() {
	    			appCCloud.Ad.callCutin();
	            }
	        });
		}
	}

	public static void callWebActivity(){
		if(appCCloud != null) {
			appCCloud.Ad.callWebActivity();
		}
	}

	public static void onKeyDown(int keyCode, KeyEvent evt){
		if (keyCode == KeyEvent.KEYCODE_BACK && appCCloud != null && (clientsToUse & CUTIN) != 0){
			appCCloud.Ad.callCutin();
		}
	}
}
