/*
 * Click handler that asks its PortalMenuView to open the "/app" page; it keeps no other state.
 */
package jp.solveren.android.sdk.ui.portal;

import android.view.View;

final class AppButtonClickListener implements View.OnClickListener {

    final PortalMenuView menuView;

    AppButtonClickListener(PortalMenuView menuView) {
        this.menuView = menuView;
    }

    @Override
    public void onClick(View v) {
        menuView.openPage("/app");
    }
}
