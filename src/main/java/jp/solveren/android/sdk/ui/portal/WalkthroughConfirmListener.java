/*
 * When the walkthrough is confirmed, records that in preferences and replaces the walkthrough with
 * the portal's programs view.
 */
package jp.solveren.android.sdk.ui.portal;

import jp.solveren.android.sdk.ui.walkthrough.WalkthroughView;

/**
 * ウォークスルーの確認イベントのリスナー。
 */
final class WalkthroughConfirmListener implements WalkthroughView.OnConfirmListener {

    final PortalWalkthroughView mParent;

    WalkthroughConfirmListener(PortalWalkthroughView parent) {
        this.mParent = parent;
    }

    @Override
    public final void onConfirmed() {
        // Stored under the same key that getFirstView reads, so later openings skip the
        // walkthrough.
        mParent.preferences.edit().putBoolean("walkthrough_confirmed", true).commit();
        mParent.replaceView(mParent.programsController.getView());
    }
}
