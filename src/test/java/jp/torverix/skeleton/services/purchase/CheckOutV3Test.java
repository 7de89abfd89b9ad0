/*
 * Checks CheckOutV3's purchase dialogs and results against IabHelper, whose store owns nothing
 * until deliverPurchase and which offers adsremover before each launch. requestMarket shows a
 * terms dialog naming the product, or a recovery dialog when the product is already owned.
 * Pressing the dialog's positive button starts the store's purchase screen, and the test answers
 * that screen with a result code. An unpaid OK ends in the network purchase error dialog and a
 * cancel in a dialog starting with Buy, each sending OnPurchaseFailed. An owned or delivered
 * purchase is reported as OnPurchaseCompleted.
 */
package jp.torverix.skeleton.services.purchase;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.android.vending.billing.v3.IabHelper;

import java.util.Arrays;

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
    public void launch() {
        IabHelper.offerSku("adsremover", "Ads remover", "$0.99");
        Host.launch();
        // Drains what the launch sent, so each test asserts only purchase messages.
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

    private static void press(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
    }

    /** Requests the item, presses next and answers the store's purchase screen. */
    private void buy(int resultCode) {
        checkOut.requestMarket("adsremover");
        press(dialog());
        Intent screen = Host.nextStarted();
        assertEquals(IabHelper.ACTION_PURCHASE, screen.getAction());
        // Null data is enough here, because IabHelper decides from the result code and its owned
        // list.
        shadowOf(Skeleton.getActivity()).receiveResult(screen, resultCode, null);
        Host.idle();
    }

    @Test
    public void termsDialog_andTheUnpaidStoreFailsWithTheErrorDialogUnlessCancelled() {
        assertEquals("$0.99", checkOut.getProductPrice("adsremover"));
        checkOut.requestMarket("adsremover");
        AlertDialog terms = dialog();
        assertEquals(Skeleton.getActivity().getString(R.string.dialog_message_terms_conditions, "Ads remover"), message());
        // A second request while the terms dialog is up opens no new dialog.
        checkOut.requestMarket("adsremover");
        assertSame(terms, dialog());
        // Cancelling the terms dialog sends nothing: the two OnPurchaseFailed messages come from
        // the two buys.
        terms.cancel();

        buy(Activity.RESULT_OK);
        assertEquals(Skeleton.getActivity().getString(R.string.network_purchase_error), message());
        buy(Activity.RESULT_CANCELED);
        assertTrue(message().startsWith("Buy"));
        assertEquals(Arrays.asList("PurchaseReceiver.OnPurchaseFailed()", "PurchaseReceiver.OnPurchaseFailed()"), Host.sent());
    }

    @Test
    public void aDeliveredPurchaseIsConsumedAndReported_anOwnedOneIsRecovered() {
        IabHelper.deliverPurchase("adsremover"); // paid before, never delivered
        checkOut.requestMarket("adsremover");
        assertEquals(Skeleton.getActivity().getString(R.string.dialog_message_terms_recovery, "Ads remover"), message());
        press(dialog());
        checkOut.requestMarket("adsremover");
        press(dialog());
        IabHelper.deliverPurchase("adsremover");
        shadowOf(Skeleton.getActivity()).receiveResult(Host.nextStarted(), Activity.RESULT_OK, null);
        Host.idle();
        assertEquals(Arrays.asList("PurchaseReceiver.OnPurchaseCompleted(adsremover)", "PurchaseReceiver.OnPurchaseCompleted(adsremover)"), Host.sent());
    }
}
