/*
 * Click handler that passes the click to its PortalMenuView's listener as onHomeClick, and does
 * nothing while no listener is set.
 */
package jp.solveren.android.sdk.ui.portal;

import android.view.View;

final class HomeClickListener implements View.OnClickListener {

    final PortalMenuView menuView;

    HomeClickListener(PortalMenuView menuView) {
        this.menuView = menuView;
    }

    @Override
    public void onClick(View v) {
        if (menuView.listener != null) {
            menuView.listener.onHomeClick();
        }
    }
}
