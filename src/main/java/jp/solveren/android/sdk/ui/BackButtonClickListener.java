/*
 * Handles the header back button. It hides the keyboard, then steps back one view, unless the
 * shown view is a HeaderButtonBar with HOME_AS_UP enabled, in which case only the keyboard is
 * hidden.
 */
package jp.solveren.android.sdk.ui;

import android.view.View;

final class BackButtonClickListener implements View.OnClickListener {
    final DialogViewManager dialogView;

    BackButtonClickListener(final DialogViewManager dialogView) {
        this.dialogView = dialogView;
    }

    @Override
    public final void onClick(View view) {
        dialogView.hideKeyboard();
        // ホームボタンが有効な時は，戻るボタンとしての機能は無効化する
        if (!(dialogView.viewAnimator.getCurrentView() instanceof HeaderButtonBar) || !((HeaderButtonBar)dialogView.viewAnimator.getCurrentView()).isHeaderButtonEnabled(HeaderButtonBar.HeaderButton.HOME_AS_UP)) {
            dialogView.jumpToPrev();
        }
    }
}
