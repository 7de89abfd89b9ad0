/*
 * Click handler that asks its PortalMenuView to open the "/recent" page; it keeps no other state.
 */
package jp.solveren.android.sdk.ui.portal;

import android.view.View;

final class NewArrivalsClickListener implements View.OnClickListener {

    final PortalMenuView menuView;

    NewArrivalsClickListener(PortalMenuView menuView) {
        this.menuView = menuView;
    }

    @Override
    public void onClick(View v) {
        menuView.openPage("/recent");
    }
}
