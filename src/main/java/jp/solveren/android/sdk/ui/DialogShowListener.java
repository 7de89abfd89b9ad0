/*
 * Forwards the dialog's show event to the fragment's ShowListener. The listener is read when the
 * event fires, so one set after the dialog was created still receives it.
 */
package jp.solveren.android.sdk.ui;

import android.content.DialogInterface;

final class DialogShowListener implements DialogInterface.OnShowListener {
    final ManagedDialogFragment fragment;

    DialogShowListener(final ManagedDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onShow(DialogInterface dialog) {
        if (fragment.showListener != null) {
            fragment.showListener.onShow();
        }
    }
}
