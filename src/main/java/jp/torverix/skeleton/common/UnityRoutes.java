/*
 * Creates one shared receiver each for purchases, GCM and Google+ as static constants when the
 * class loads, so every caller reaches the same instances.
 */
package jp.torverix.skeleton.common;

import jp.torverix.skeleton.services.gcm.UnityGCMReceiver;
import jp.torverix.skeleton.services.purchase.UnityPurchaseReceiver;
import jp.torverix.skeleton.services.social.google.UnityGooglePlusReceiver;

public class UnityRoutes {

    // purchase
    public static final UnityPurchaseReceiver PURCHASE = new UnityPurchaseReceiver();

    // gcm
    public static final UnityGCMReceiver GCM = new UnityGCMReceiver();

    // googleplus
    public static final UnityGooglePlusReceiver GOOGLEPLUS = new UnityGooglePlusReceiver();

}
