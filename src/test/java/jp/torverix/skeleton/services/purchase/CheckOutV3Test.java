package jp.torverix.skeleton.services.purchase;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.android.vending.billing.v3.IabHelper;

import java.util.Arrays;
import java.util.Collections;

import jp.edges2.horror3.R;
import jp.torverix.skeleton.Host;
import jp.torverix.skeleton.util.Skeleton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CheckOutV3Test {
    private CheckOutV3 checkOut;

    @Before
    public void launch() throws Exception {
        IabHelper.offerSku("adsremover", "Ads remover", "$0.99");
        Host.launch();
        Host.sent();
        checkOut = Skeleton.getCheckOut();
    }

    private static AlertDialog dialog() {
        Host.idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String message() {
        return shadowOf(dialog()).getMessage().toString();
    }

    /** Requests the item, presses next on the terms dialog and returns the store's purchase screen. */
    private Intent buy() {
        checkOut.requestMarket("adsremover");
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        return Host.nextStarted();
    }

    private static void storeReturns(Intent purchaseScreen, int resultCode) {
        shadowOf(Skeleton.getActivity()).receiveResult(purchaseScreen, resultCode, null);
        Host.idle();
    }

    @Test
    public void termsDialogThenTheUnpaidStoreFails_withTheErrorDialogUnlessCancelled() {
        Skeleton s = (Skeleton) Skeleton.getActivity();
        assertEquals("$0.99", checkOut.getProductPrice("adsremover"));
        checkOut.requestMarket("adsremover");
        AlertDialog terms = dialog();
        assertEquals(s.getString(R.string.dialog_message_terms_conditions, s.getString(R.string.item_adsremover)), message());
        checkOut.requestMarket("adsremover");
        assertSame(terms, dialog());
        terms.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        Intent screen = Host.nextStarted();
        assertEquals(IabHelper.ACTION_PURCHASE, screen.getAction());
        storeReturns(screen, Activity.RESULT_OK);
        assertEquals(s.getString(R.string.network_purchase_error), message());
        assertEquals(Arrays.asList("PurchaseReceiver.OnPurchaseFailed()"), Host.sent());

        AlertDialog error = dialog();
        storeReturns(buy(), Activity.RESULT_CANCELED);
        assertNotSame(error, dialog());
        assertEquals(s.getString(R.string.dialog_message_terms_conditions, "Ads remover"), message());
        assertEquals(Arrays.asList("PurchaseReceiver.OnPurchaseFailed()"), Host.sent());
    }

    @Test
    public void aDeliveredPurchaseIsConsumedAndReported_anOwnedOneIsRecovered() {
        Intent screen = buy();
        IabHelper.deliverPurchase("adsremover");
        storeReturns(screen, Activity.RESULT_OK);
        assertEquals(Arrays.asList("PurchaseReceiver.OnPurchaseCompleted(adsremover)"), Host.sent());

        IabHelper.deliverPurchase("adsremover");
        checkOut.requestMarket("adsremover");
        assertEquals(Skeleton.getActivity().getString(R.string.dialog_message_terms_recovery, "Ads remover"), message());
        assertEquals(Collections.emptyList(), Host.sent());
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertEquals(Arrays.asList("PurchaseReceiver.OnPurchaseCompleted(adsremover)"), Host.sent());
    }
}
