/*
 * Creates one walkthrough view for the given activity, hands it out through getView, and passes
 * the confirm listener straight through to it.
 */
package jp.solveren.android.sdk.ui.walkthrough;

import android.app.Activity;

/**
 * ウォークスルー画面を管理するクラス。
 */
public final class WalkthroughController {

    private final WalkthroughView view;

    public WalkthroughController(Activity activity) {
        view = new WalkthroughView(activity);
    }

    public void setOnConfirmListener(WalkthroughView.OnConfirmListener listener) {
        view.setOnConfirmListener(listener);
    }

    public WalkthroughView getView() {
        return view;
    }
}
