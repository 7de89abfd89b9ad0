/*
 * Sends the dialog's back key to the content view's handleBackPressed. Only key-up counts, and
 * only while the fragment has a dialog. Returning true consumes the event, so the dialog does not
 * act on it itself.
 */
package jp.solveren.android.sdk.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class BackKeyListener implements DialogInterface.OnKeyListener {
    final ManagedDialogFragment fragment;

    BackKeyListener(final ManagedDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (fragment.getDialog() != null && keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            fragment.contentView.handleBackPressed();
            return true;
        }

        return false;
    }
}
