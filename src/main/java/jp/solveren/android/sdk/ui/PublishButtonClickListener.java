/*
 * Passes a tap on the header publish button to the shown view's dismiss when that view implements
 * HeaderDismissListener; other views ignore the tap. Unlike the other header listeners, it leaves
 * the keyboard alone.
 */
package jp.solveren.android.sdk.ui;

import android.view.View;

import jp.solveren.android.sdk.ui.header.HeaderDismissListener;

final class PublishButtonClickListener implements View.OnClickListener {
    final DialogViewManager dialogViewManager;

    PublishButtonClickListener(final DialogViewManager dialogViewManager) {
        this.dialogViewManager = dialogViewManager;
    }

    @Override
    public final void onClick(View view) {
        if (dialogViewManager.viewAnimator.getCurrentView() instanceof HeaderDismissListener) {
            ((HeaderDismissListener) dialogViewManager.viewAnimator.getCurrentView()).dismiss();
        }
    }
}
