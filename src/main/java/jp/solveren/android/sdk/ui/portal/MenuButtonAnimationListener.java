/*
 * Makes a portal menu button view clickable again when its animation ends, so taps are accepted
 * once the animation has finished; the start and repeat callbacks do nothing.
 */
package jp.solveren.android.sdk.ui.portal;

import android.view.animation.Animation;

final class MenuButtonAnimationListener implements Animation.AnimationListener {

    final SdkPortalMenuButtonView view;

    MenuButtonAnimationListener(SdkPortalMenuButtonView view) {
        this.view = view;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        view.setClickable(true);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
