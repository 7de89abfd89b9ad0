/*
 * Connects DialogViewManager.close to the fragment. Only when the fragment's dialog exists and is
 * showing does it notify the lifecycle listener's onClose and then dismiss the fragment.
 */
package jp.solveren.android.sdk.ui;

import android.app.Dialog;

final class DialogCloseListener implements DialogViewManager.OnCloseViewListener {
    final ManagedDialogFragment fragment;

    DialogCloseListener(final ManagedDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClose() {
        Dialog dialog = fragment.getDialog();
        if (dialog != null && dialog.isShowing()) {
            if (fragment.lifecycleListener != null) {
                fragment.lifecycleListener.onClose();
            }
            fragment.dismiss();
        }
    }
}
