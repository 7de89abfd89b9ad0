/*
 * Static settings: a debug flag fixed to false, the purchase item id for removing ads, and the
 * billing key getter.
 */
package jp.torverix.skeleton.common;

public class Consts {
    public static final boolean DEBUG = false;

    public static String ITEM_ID_ADS_REMOVER = "adsremover";

    public static String getPurchaseKey() {
        return "YOUR_BILLING_PUBLIC_KEY";
    }
}
