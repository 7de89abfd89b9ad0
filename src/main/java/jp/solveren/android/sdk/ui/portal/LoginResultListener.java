/*
 * Receives the outcome of a login started by LoginClickListener and keeps that listener; neither
 * the success nor the failure callback performs any work.
 */
package jp.solveren.android.sdk.ui.portal;

import jp.solveren.android.sdk.api.model.auth.AuthError;
import jp.solveren.android.sdk.core.SdkCore;

final class LoginResultListener implements SdkCore.LoginListener {

    final LoginClickListener parentListener;

    LoginResultListener(LoginClickListener parentListener) {
        this.parentListener = parentListener;
    }

    @Override
    public final void onLoginSuccess() {
    }

    @Override
    public final void onLoginFailure(AuthError error) {
    }
}
