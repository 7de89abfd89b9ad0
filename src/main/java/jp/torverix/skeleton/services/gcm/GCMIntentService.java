/*
 * Relays each GCM callback to the Unity side through UnityRoutes.GCM. Registration and
 * unregistration pass the registration id, an error passes nothing, and a message passes the
 * intent's "message" extra.
 */
package jp.torverix.skeleton.services.gcm;

import android.content.Context;
import android.content.Intent;

import com.google.android.gcm.GCMBaseIntentService;

import jp.torverix.skeleton.common.UnityRoutes;

/**
 * GCMのコールバックをUnityへ渡す。
 */
public class GCMIntentService extends GCMBaseIntentService
{
	@Override
	protected void onRegistered(Context context, String registrationId) {
		UnityRoutes.GCM.onRegisterCompleted(registrationId);
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		UnityRoutes.GCM.onUnregisterCompleted(registrationId);
	}

	@Override
	protected void onError(Context context, String errorId) {
		// The error id is dropped, so Unity only learns that some operation failed.
		UnityRoutes.GCM.onOperationError();
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		UnityRoutes.GCM.onReceiveMessageCompleted(intent.getStringExtra("message"));
	}
}
