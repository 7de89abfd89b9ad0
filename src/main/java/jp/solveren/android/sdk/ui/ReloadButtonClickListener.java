/*
 * Hides the keyboard on a header reload tap, then asks the shown view to refresh if it implements
 * HeaderRefreshListener. For any other view, only the keyboard is hidden.
 */
package jp.solveren.android.sdk.ui;

import android.view.View;

import jp.solveren.android.sdk.ui.header.HeaderRefreshListener;

final class ReloadButtonClickListener implements View.OnClickListener {
    final DialogViewManager dialogView;

    ReloadButtonClickListener(final DialogViewManager dialogView) {
        this.dialogView = dialogView;
    }

    @Override
    public final void onClick(View view) {
        dialogView.hideKeyboard();
        if(dialogView.viewAnimator.getCurrentView() instanceof HeaderRefreshListener){
            ((HeaderRefreshListener) dialogView.viewAnimator.getCurrentView()).refresh();
        }
    }
}
