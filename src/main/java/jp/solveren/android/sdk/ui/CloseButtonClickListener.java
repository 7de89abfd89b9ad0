/*
 * Handles the header close button. It hides the keyboard, then closes the dialog view, unless the
 * shown view is a HeaderButtonBar with REFRESH enabled, in which case only the keyboard is hidden.
 */
package jp.solveren.android.sdk.ui;

import android.view.View;

final class CloseButtonClickListener implements View.OnClickListener {
    final DialogViewManager dialogView;

    CloseButtonClickListener(final DialogViewManager dialogView) {
        this.dialogView = dialogView;
    }

    @Override
    public final void onClick(View view) {
        dialogView.hideKeyboard();
        // リロードボタンが有効な時は，閉じるボタンとしての機能は無効化する
        if (!(dialogView.viewAnimator.getCurrentView() instanceof HeaderButtonBar) || !((HeaderButtonBar) dialogView.viewAnimator.getCurrentView()).isHeaderButtonEnabled(HeaderButtonBar.HeaderButton.REFRESH)) {
            dialogView.close();
        }
    }
}
