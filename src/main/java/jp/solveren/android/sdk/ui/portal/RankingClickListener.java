/*
 * Click handler that asks its PortalMenuView to open the "/ranking" page; it keeps no other state.
 */
package jp.solveren.android.sdk.ui.portal;

import android.view.View;

final class RankingClickListener implements View.OnClickListener {

    final PortalMenuView menuView;

    RankingClickListener(PortalMenuView menuView) {
        this.menuView = menuView;
    }

    @Override
    public void onClick(View v) {
        menuView.openPage("/ranking");
    }
}
