/*
 * Animation listener that re-enables a view when its animation finishes. SdkHeaderView disables a
 * button before fading it in, and this listener turns it back on at the end of the fade.
 */
package jp.solveren.android.sdk.ui.header;

import android.view.View;
import android.view.animation.Animation;

final class EnableOnAnimationEndListener implements Animation.AnimationListener {

    final SdkHeaderView header;
    final View view;

    EnableOnAnimationEndListener(SdkHeaderView header, View view) {
        this.header = header;
        this.view = view;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // Runs only when the animation completes, so the view stays unclickable for the whole
        // fade.
        view.setEnabled(true);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
        // Do nothing.
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        // Do nothing.
    }
}
