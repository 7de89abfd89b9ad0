/*
 * Starts or reuses a GCM registration for the current activity and reports an already stored id to
 * Unity.
 */
package jp.torverix.skeleton.services.gcm;

import android.util.Log;

import com.google.android.gcm.GCMRegistrar;

import jp.torverix.skeleton.common.UnityRoutes;
import jp.torverix.skeleton.util.Skeleton;

public class GCMNative
{
    // プロダクションIDをここに入れてください
    public static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";

    /**
     * Returns 1 when an id is already stored and has just been sent to Unity, or 2 when an
     * asynchronous registration was started instead, whose id this method does not deliver.
     */
    public static int RequestRegistrationId()
    {
        GCMRegistrar.checkDevice(Skeleton.getActivity());
        GCMRegistrar.checkManifest(Skeleton.getActivity());
        String registrationId = GCMRegistrar.getRegistrationId(Skeleton.getActivity());

        int rc = 1;
        // An empty id means none is stored yet, so registration is requested with the sender id.
        if (registrationId.equals("")) {
        	GCMRegistrar.register(Skeleton.getActivity(), GCM_SENDER_ID);
        	rc = 2;
        }
        else {
            UnityRoutes.GCM.onRegisterCompleted(registrationId);
        }
        Log.w("Helper registration id:", registrationId);
        return rc;
    }

    public static void DeleteRegistrationId()
    {
    	GCMRegistrar.unregister(Skeleton.getActivity());
    }
}
