/*
 * A Button that sets its own click listener. A click disables the button, runs a 300 ms fade from
 * 0.3 to full alpha, and pushes a new PortalMenuView onto the DialogViewManager that encloses the
 * button. The same listener object handles the menu's callbacks: home jumps back to the previous
 * view and start live closes the manager. The login and news callbacks do nothing.
 */
package jp.solveren.android.sdk.ui.portal;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;

import jp.solveren.android.sdk.ui.DialogViewManager;

/**
 * 番組ポータルのメニューボタン。押すとメニュー画面を開き、アニメーションが終わるまで押せなくなる。
 */
public final class SdkPortalMenuButtonView extends Button {

    public SdkPortalMenuButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new MenuClickListener());
    }

    /**
     * Opens the menu as the next page of the dialog that holds this button; home goes back to the
     * portal and start live closes it.
     */
    private final class MenuClickListener implements OnClickListener, PortalMenuView.MenuMainViewListener {
        /**
         * Set on each click. It is used by onHomeClick and onStartLiveClick, which a pushed menu
         * can only call after a click.
         */
        private DialogViewManager manager;

        @Override
        public void onClick(View v) {
            // Made unclickable at once, so a quick second tap cannot push a second menu.
            setClickable(false);
            final Animation animation = new AlphaAnimation(0.3f, 1.0f);
            animation.setDuration(300);
            animation.setAnimationListener(new MenuButtonAnimationListener(SdkPortalMenuButtonView.this));
            startAnimation(animation);

            ViewParent parent = getParent();
            // The button must have a DialogViewManager among its ancestors, because this loop
            // stops only when it finds one.
            while (!(parent instanceof DialogViewManager)) {
                parent = parent.getParent();
            }
            manager = (DialogViewManager) parent;
            // The menu gets the manager's request, so it uses the same session as the dialog.
            final PortalMenuView menu = new PortalMenuView((Activity) getContext(), manager.request);
            menu.setOnMenuMainViewListener(this);
            manager.pushView(menu);
        }

        @Override
        public void onHomeClick() {
            manager.jumpToPrev();
        }

        @Override
        public void onStartLiveClick() {
            manager.close();
        }

        @Override
        public void onLoginClick() {
        }

        @Override
        public void onNewsClick() {
        }

        @Override
        public void onNewsDialogDismissed() {
        }
    }
}
