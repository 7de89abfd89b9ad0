// Stand-in for the GCM client library's GCMRegistrar and the GCM service behind it: register issues a registration id and hands it, through the app's GCM intent service, to the app; the id is kept in preferences.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

import java.util.UUID;

/**
 * Talks to no GCM server: register ignores the sender ids beyond requiring one and makes a random
 * id itself, delivered to the app through its own service.
 */
public final class GCMRegistrar {
    private static final String PREFERENCES = "com.google.android.gcm";
    private static final String PROPERTY_REG_ID = "regId";

    private GCMRegistrar() {
    }

    /** Every device here has the GCM service. */
    public static void checkDevice(Context context) {
    }

    public static void checkManifest(Context context) {
        intentServiceClass(context);
    }

    public static String getRegistrationId(Context context) {
        return preferences(context).getString(PROPERTY_REG_ID, "");
    }

    public static void register(Context context, String... senderIds) {
        if (senderIds.length == 0)
            throw new IllegalArgumentException("No senderIds");
        Intent reply = new Intent(GCMBaseIntentService.ACTION_REGISTRATION)
                .putExtra(GCMBaseIntentService.EXTRA_REGISTRATION_ID, UUID.randomUUID().toString().replace("-", ""));
        context.startService(reply.setClassName(context, intentServiceClass(context)));
    }

    public static void unregister(Context context) {
        String registrationId = getRegistrationId(context);
        Intent reply = new Intent(GCMBaseIntentService.ACTION_REGISTRATION);
        if (registrationId.equals(""))
            reply.putExtra(GCMBaseIntentService.EXTRA_ERROR, "NOT_REGISTERED");
        else
            reply.putExtra(GCMBaseIntentService.EXTRA_UNREGISTERED, registrationId);
        context.startService(reply.setClassName(context, intentServiceClass(context)));
    }

    static void setRegistrationId(Context context, String registrationId) {
        preferences(context).edit().putString(PROPERTY_REG_ID, registrationId).commit();
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /** The app's service that extends GCMBaseIntentService, as its manifest declares it. */
    static String intentServiceClass(Context context) {
        try {
            ServiceInfo[] services = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES).services;
            for (ServiceInfo s : services == null ? new ServiceInfo[0] : services) {
                if (GCMBaseIntentService.class.isAssignableFrom(Class.forName(s.name)))
                    return s.name;
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalStateException("No GCMBaseIntentService is declared in the manifest");
    }
}
