// Stand-in for the billing v3 helper (IabHelper) and the store behind it. It answers unpaid: it owns nothing, lists no product, and a purchase flow ends without a purchase; only a test's own call to offerSku or deliverPurchase changes that.
package com.android.vending.billing.v3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_ERROR = 6;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final String ACTION_PURCHASE = "com.android.vending.billing.PURCHASE";

    private static final Map<String, String> offered = new LinkedHashMap<String, String>();
    private static final List<Purchase> owned = new ArrayList<Purchase>();
    private static int orders;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    /** The store's product list: the details it answers for the SKUs asked. */
    public static class Service {
        public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException {
            ArrayList<String> list = new ArrayList<String>();
            for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
                if (offered.containsKey(sku))
                    list.add(offered.get(sku));
            }
            Bundle reply = new Bundle();
            reply.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
            reply.putStringArrayList("DETAILS_LIST", list);
            return reply;
        }
    }

    /** A test's own call: the store lists this product. */
    public static void offerSku(String sku, String title, String price) {
        try {
            offered.put(sku, new JSONObject().put("productId", sku).put("title", title).put("price", price).toString());
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** A test's own call: the user has paid for this listed product, which is owned until consumed. */
    public static void deliverPurchase(String sku) {
        if (!offered.containsKey(sku))
            throw new IllegalArgumentException("Not a product of the store: " + sku);
        owned.add(new Purchase("order." + (++orders), sku));
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Service service = new Service();
    private int purchaseRequestCode = -1;
    private String purchaseSku;
    private OnIabPurchaseFinishedListener purchaseListener;

    /**
     * Unlike the library's helper, this ignores the context and public key, so no purchase
     * signature is ever checked.
     */
    public IabHelper(Context context, String base64PublicKey) {
    }

    public void enableDebugLogging(boolean enable) {
    }

    /**
     * Always reports success on a later main-looper turn and binds to no billing service.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        post(new Runnable() {
            public void run() {
                listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }
        });
    }

    public Service getService() {
        return service;
    }

    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        // The inventory is read from the owned and offered lists when called, not on a background
        // thread as in the library; only the listener call is posted.
        final Inventory inventory = new Inventory(owned);
        try {
            for (Map.Entry<String, String> e : offered.entrySet())
                inventory.addSkuDetails(e.getKey(), new SkuDetails(e.getValue()));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        post(new Runnable() {
            public void run() {
                listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
            }
        });
    }

    /** Opens the store's purchase screen; its result comes back through handleActivityResult. */
    public void launchPurchaseFlow(Activity act, String sku, String itemType, int requestCode,
            OnIabPurchaseFinishedListener listener, String extraData) {
        purchaseRequestCode = requestCode;
        purchaseSku = sku;
        purchaseListener = listener;
        // Starts a plain ACTION_PURCHASE intent, where the library starts the store's buy intent
        // sender for a result.
        act.startActivityForResult(new Intent(ACTION_PURCHASE).putExtra("ITEM_ID", sku), requestCode);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != purchaseRequestCode)
            return false;
        purchaseRequestCode = -1;
        // The data intent is ignored. The outcome comes from the result code and the owned list,
        // while the library reads the purchase and its signature from data.
        Purchase purchase = null;
        for (Purchase p : owned) {
            if (p.getSku().equals(purchaseSku))
                purchase = p;
        }
        IabResult result;
        if (resultCode == Activity.RESULT_CANCELED)
            result = new IabResult(IABHELPER_USER_CANCELLED, "User canceled.");
        else if (purchase == null)
            result = new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Not paid.");
        else
            result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
        purchaseListener.onIabPurchaseFinished(result, result.isSuccess() ? purchase : null);
        return true;
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        final IabResult result = owned.remove(purchase)
                ? new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku())
                : new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Item not owned.");
        post(new Runnable() {
            public void run() {
                listener.onConsumeFinished(purchase, result);
            }
        });
    }

    private void post(Runnable r) {
        handler.post(r);
    }
}
