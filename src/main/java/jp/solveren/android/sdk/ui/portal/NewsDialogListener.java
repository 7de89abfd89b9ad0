/*
 * Handles both buttons of a news dialog identically: the dialog is dismissed, and if the portal
 * menu view has a listener set, that listener is told the news dialog was dismissed. The menu view
 * is reached through the NewsItemClickListener that created this object.
 */
package jp.solveren.android.sdk.ui.portal;

import android.app.Dialog;

import jp.solveren.android.sdk.ui.dialog.NewsDialogFragment;

final class NewsDialogListener implements NewsDialogFragment.Listener {

    final NewsItemClickListener parentListener;

    NewsDialogListener(NewsItemClickListener parentListener) {
        this.parentListener = parentListener;
    }

    @Override
    public void onPositiveClick(Dialog dialog) {
        dialog.dismiss();
        if (parentListener.menuView.listener != null) {
            parentListener.menuView.listener.onNewsDialogDismissed();
        }
    }

    @Override
    public void onNegativeClick(Dialog dialog) {
        dialog.dismiss();
        if (parentListener.menuView.listener != null) {
            parentListener.menuView.listener.onNewsDialogDismissed();
        }
    }
}
