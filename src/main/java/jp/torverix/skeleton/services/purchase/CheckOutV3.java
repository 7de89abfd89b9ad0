/*
 * Runs a Google Play in-app billing v3 purchase for one item at a time and reports the outcome to
 * Unity. The constructor sets up IabHelper and caches prices for the products; requestMarket then
 * queries the inventory, and either offers to consume purchases already owned or shows a terms
 * dialog that launches the purchase flow. A finished purchase is consumed, and a successful
 * consumption reports the item to Unity. mBillingRunning and itemID are shared by these callbacks
 * and are reset together by finishBillingRunning, which the ending paths call.
 */
package jp.torverix.skeleton.services.purchase;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.android.vending.billing.v3.IabHelper;
import com.android.vending.billing.v3.IabResult;
import com.android.vending.billing.v3.Inventory;
import com.android.vending.billing.v3.Purchase;
import com.android.vending.billing.v3.SkuDetails;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import jp.torverix.skeleton.common.Consts;
import jp.torverix.skeleton.common.Debug;
import jp.torverix.skeleton.common.UnityRoutes;
import jp.torverix.skeleton.util.Skeleton;
import jp.edges2.horror3.R;

import org.json.JSONObject;

public class CheckOutV3 extends InAppPurchase {

	private final String TAG = "BillingV3";
    /**
     * Starting from zero, three failed consumptions end the flow: failures one and two retry, and
     * the third shows the error dialog because the count is compared with >=.
     */
    private static int IABV3_API_RETRY_LIMIT = 3;
    private int consumptionRetry = 0;

	IabHelper mHelper;

	/**
	 * Request code passed to launchPurchaseFlow; onActivityResult hands results to mHelper, which
	 * matches them against it.
	 */
	final int RC_REQUEST = 10001; // ユニークな答え待ちコードを指定する
	/**
	 * Response code IabHelper reports when the user backs out of the purchase; such failures skip
	 * the error dialog.
	 */
	final int USER_CANCELED = -1005;

	/**
	 * Guards requestMarket so only one billing flow runs at a time; it is set only there and
	 * cleared only in finishBillingRunning.
	 */
	boolean mBillingRunning = false;

	/**
	 * Owned purchases collected by the latest inventory query; the recovery dialog consumes each
	 * of them.
	 */
	ArrayList<Purchase> mPurchaseList   = new ArrayList<Purchase>();

	/**
	 * Product id of the flow in progress, empty outside a flow; it keys PRODUCTS and is the id
	 * reported to Unity on completion.
	 */
	private String itemID = "";

	/**
	 * Maps product ids to string resource ids by reflecting over R.string: a field named item_coin
	 * would map coin to that field's id, whose string serves as the display name. An exception
	 * stops the scan and keeps the entries added so far.
	 */
	@SuppressWarnings("serial")
	public static final Map<String, Integer> PRODUCTS = Collections.unmodifiableMap(
		new HashMap<String, Integer>(){{
			try {
				Field[] fields = R.string.class.getFields();
				for (Field f: fields) {
					String fieldName = f.getName();
					if(fieldName.startsWith("item_")) {
				        put(fieldName.replace("item_", ""), Integer.valueOf(String.valueOf(f.get(null))));
					}
				}
			} catch (Exception e) {
				Log.e("ItemName", e.getMessage());

			}
		}}
	);

	// -------------------------------------------------------------------------
	IabHelper.QueryInventoryFinishedListener  mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		// On failure the flow simply ends, without notifying Unity.
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

			// Google Play との通信で何か問題があった場合
			if (result.isFailure()) {
				// ダイアログなどでエラーを表示する場合はここに記述
				finishBillingRunning();
				return;
			}

			Log.d(TAG, "Query inventory finished.");
			// 処理中に配列をリセットする必要があります。
			boolean hasPurchase = false;
			mPurchaseList.clear();

			// 消費できない商品のみを配列に入れます。
			List<Purchase> inventoryList = inventory.getAllPurchases();
			if (inventoryList != null && inventoryList.size() > 0) {
				for (Purchase p : inventoryList) {
					// verifyDeveloperPayload returns true, so every owned purchase is collected.
					if (verifyDeveloperPayload(p)) {
						hasPurchase = true;
						mPurchaseList.add(p);
					}
				}
			}

			// Owned purchases take priority over the new request: the first one's title goes to
			// the recovery dialog and no new purchase is launched.
			if(hasPurchase) {
				final Purchase purchase = mPurchaseList.get(0);
				SkuDetails s = inventory.getSkuDetails(purchase.getSku());
				final String productName = s.getTitle();
				showConsumeDialog(productName);
			}
			else {

				// The display name is the string resource that PRODUCTS maps itemID to.
				String productName = Skeleton.getActivity().getString(PRODUCTS.get(itemID));

				String message =
					String.format(Skeleton.getActivity().getString(R.string.dialog_message_terms_conditions), productName);

				AlertDialog.Builder alertBuilder = new AlertDialog.Builder(Skeleton.getActivity());
				alertBuilder.setTitle(R.string.confirm);
				alertBuilder.setMessage(message);
				alertBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finishBillingRunning();
					}
				});
				alertBuilder.setPositiveButton(R.string.next, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Posts the purchase flow to run after the click handler returns rather
						// than inside it.
						new Handler().post(new Runnable() {
            				@Override
            				public void run() {
								// Sends an empty developer payload; the result reaches
								// mPurchaseFinishedListener through onActivityResult.
								mHelper.launchPurchaseFlow(Skeleton.getActivity(), itemID, "inapp", RC_REQUEST,
											mPurchaseFinishedListener, "");
            				}
            			});
					}
				});
				alertBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						finishBillingRunning();
					}
				});
				AlertDialog dialog = alertBuilder.create();
				dialog.show();
			}

		}
	};

	// -------------------------------------------------------------------------
	public CheckOutV3() {
		// Setup is asynchronous; prices stays empty until the setup callback below fills it.
		mHelper = new IabHelper(Skeleton.getActivity(), Consts.getPurchaseKey());
		mHelper.enableDebugLogging(true);
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				if (result.isSuccess()) {
			    	ArrayList<String> skuList = new ArrayList<String>();
			    	for(String key : PRODUCTS.keySet())
			    	{
			    		skuList.add(key);
			    	}

			    	Bundle skuArgs = new Bundle() ;
				    skuArgs.putStringArrayList("ITEM_ID_LIST", skuList);

				    try {
	                    // Asks the billing service directly for details of every PRODUCTS key in
	                    // one request; a non-zero response code or any exception leaves prices
	                    // without those entries.
	                    Bundle skuDetails = mHelper.getService().getSkuDetails(3,
	                            Skeleton.getActivity().getPackageName(), "inapp", skuArgs);
	                    int response = skuDetails.getInt("RESPONSE_CODE");

	                    if(response == 0){
                            ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");

                            for (String thisResponce : responseList) {
                                JSONObject object = new JSONObject(thisResponce);

                                String sku = object.getString("productId");
                                String price = object.getString("price");

                                // Stores the price string from the details JSON, keyed by product
                                // id.
                                prices.put(sku, price);
                            }
	                    }
	                } catch (Exception e) {
	                }
				}
			}
		});
	}

	/**
	 * Static, so prices fetched by one instance are shared with every instance.
	 */
	static private Hashtable<String, String> prices = new Hashtable<String, String>();

	/**
	 * Returns null for an id that was not fetched or not returned by the billing service.
	 */
	public String getProductPrice(String product_id)
	{
		return prices.get(product_id);
	}

	//-----------------------------------------------------------------------------
	// マーケットからアイテムを取得する
	public void requestMarket(String item_id) {

		Log.d(TAG, "[IABV3] request :" + item_id);

		// A second request while a flow runs is dropped without any callback to Unity.
		if (mBillingRunning) {
			Log.d(TAG, "[IABV3] Billing Process is already running");
			return;
		}

		mBillingRunning = true;
		itemID = item_id;

		mHelper.queryInventoryAsync(mGotInventoryListener);
	}

	// -------------------------------------------------------------------------
	public void showConsumeDialog(String productName) {
		String message = String.format(Skeleton.getActivity().getString(R.string.dialog_message_terms_recovery), productName);
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(Skeleton.getActivity());
		alertBuilder.setTitle(R.string.dialog_title_terms_recovery);
		alertBuilder.setMessage(message);
		alertBuilder.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				finishBillingRunning();
			}
		});
		alertBuilder.setPositiveButton(R.string.dialog_button_terms_conditions_exec, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				// Starts one asynchronous consumption per owned purchase; each result goes to
				// mConsumeFinishedListener.
				for(Purchase p : mPurchaseList) {
					mHelper.consumeAsync(p, mConsumeFinishedListener);
				}
			}
		});
		alertBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				finishBillingRunning();
			}
		});
		AlertDialog dialog = alertBuilder.create();
		dialog.show();
	}

	// ------------------------------------------------
	private void showSimpleDialog(int titleId, int messageId, int positiveButtonStrId) {

	    // The single button just closes the dialog; it does not change billing state.
	    AlertDialog.Builder alertDialog = new AlertDialog.Builder(Skeleton.getActivity());

	    alertDialog.setTitle(titleId)
	        .setMessage(messageId)
	        .setPositiveButton(positiveButtonStrId, null)
	        .create().show();
	}

	// -------------------------------------------------------------------------
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {

			Debug.d(TAG, "[IABV3] Purchase finished: " + result + ", purchase: " + purchase);

			if (result.isFailure()) {
				// 購入に失敗した場合
				Debug.e(TAG, "[IABV3] Purchase failed : " + result);

				// ユーザーキャンセル以外の場合のみエラーダイアログを表示
				if( result.getResponse() != USER_CANCELED ){
					showSimpleDialog(R.string.network_error, R.string.network_purchase_error, R.string.ok);
				}

				// Unity is told of every purchase failure here, including user cancellations,
				// before the flow is reset.
				UnityRoutes.PURCHASE.purchaseFailed();
				finishBillingRunning();
				return;
			}

                // 開発者ペイロードの検証に失敗した場合
            if (!verifyDeveloperPayload(purchase)) {
                Debug.e(TAG, "[IABV3] Purchase verifyDeveloperPayload failed : " + purchase);

                // Unlike the failure path above, Unity is not notified here.
                showSimpleDialog(R.string.payload_error, R.string.payload_purchase_error, R.string.ok);

                finishBillingRunning();
                return;
            }

			Debug.d(TAG, "[IABV3] Purchase successful. Start consume item");
			// The purchase is consumed right away so the same item can be bought again.
			mHelper.consumeAsync(purchase, mConsumeFinishedListener);
		}
	};

	/**
	 * Always returns true, so no purchase is rejected by this check.
	 */
	protected boolean verifyDeveloperPayload(Purchase p) {
        // 開発者ペイロードの検証 TBD ここでペイロード検証コードを挟むこともできる
		return true;
	}

    /**
     * Must be forwarded from the activity's onActivityResult, otherwise purchase results never
     * reach mPurchaseFinishedListener.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    	if (mHelper != null)
    	{
    		mHelper.handleActivityResult(requestCode, resultCode, data);
    	}
    }

	// -------------------------------------------------------------------------
	// 購入成功後、アイテムを消費する
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() 
	{
		public void onConsumeFinished(Purchase purchase, IabResult result) {

            // 消費処理に成功 → アイテム付与
            if (result.isSuccess()) {

            	// Reported before finishBillingRunning, because that resets itemID to empty.
            	UnityRoutes.PURCHASE.purchaseCompleted(itemID);
            	finishBillingRunning();

            // 消費に失敗した場合
            } else {

			    Debug.e(TAG, "[IABV3] Consumption failed. consume item " + result);

			    // Response 8 is not retried; the flow ends with a delay notice.
			    if ( result.getResponse() == 8 ) {
				    // 消費できないアイテム
				    showSimpleDialog(R.string.network_error, R.string.network_purchase_delay, R.string.ok);
				    finishBillingRunning();
				    return;
			    }

				consumptionRetry++;

				// A null purchase cannot be consumed again, so it ends the flow as well.
				if ( consumptionRetry >= IABV3_API_RETRY_LIMIT || purchase == null ) {

				    showSimpleDialog(R.string.network_error, R.string.network_error_occurred, R.string.ok);
				    finishBillingRunning();

				} else {
					Log.e(TAG, "[IABV3] Consumption finished. retry " + purchase +"  retry=" + consumptionRetry);
					mHelper.consumeAsync(purchase, mConsumeFinishedListener);
				}
			}
            Log.d(TAG, "End consumption flow.");
		}
	};

	// -------------------------------------------------------------------------
	private void finishBillingRunning() {
		// Resetting both fields lets requestMarket accept the next item.
		itemID = "";
		mBillingRunning = false;
		Log.d(TAG, "[IABV3] Billing Process is completed");
	}
}
