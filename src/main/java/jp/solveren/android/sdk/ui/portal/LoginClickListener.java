/*
 * Handles the portal menu's login button: if the menu view reports a logged-in account it logs out
 * through SdkCore, otherwise it starts a login with a LoginResultListener.
 */
package jp.solveren.android.sdk.ui.portal;

import android.view.View;

import jp.solveren.android.sdk.core.SdkCore;

final class LoginClickListener implements View.OnClickListener {

    final PortalMenuView menuView;

    LoginClickListener(PortalMenuView menuView) {
        this.menuView = menuView;
    }

    @Override
    public void onClick(View v) {
        if (menuView.isLoggedIn()) {
            SdkCore.getInstance().logout();
        } else {
            SdkCore.getInstance().login(new LoginResultListener(this));
        }
    }
}
