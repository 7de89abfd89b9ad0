/*
 * Inflates the walkthrough layout into itself and turns taps on its confirm button into
 * onConfirmed calls on whichever listener is set at the moment of the tap.
 */
package jp.solveren.android.sdk.ui.walkthrough;

import android.content.Context;
import android.view.View;

import jp.solveren.android.sdk.R;
import jp.solveren.android.sdk.ui.HeaderButtonBar;

/**
 * ウォークスルー画面。確認ボタンで{@link OnConfirmListener}に通知する。
 */
public final class WalkthroughView extends HeaderButtonBar {

    private OnConfirmListener listener;

    WalkthroughView(Context context) {
        super(context);
        inflate(context, R.layout.sdk_walkthrough, this);
        // The page only offers the header's close button.
        setHeaderButtonEnabled(HeaderButton.HOME_AS_UP);
        findViewById(R.id.sdk_walkthrough_confirm).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read on each tap, so the listener can be set after construction;
                // until one is set, taps do nothing.
                if (listener != null) {
                    listener.onConfirmed();
                }
            }
        });
    }

    /**
     * Package-private, so code outside this package sets the listener through
     * WalkthroughController; passing null makes later taps do nothing.
     */
    void setOnConfirmListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    /**
     * ウォークスルーの確認ボタンが押された時のリスナー。
     */
    public interface OnConfirmListener {
        void onConfirmed();
    }
}
