/*
 * Inflates a header layout with back, close, reload and publish buttons and keeps them in step
 * with a HeaderButtonBar. bindHeader reads which buttons the bar enables and shows or hides each
 * one. It also registers this view as the bar's listener, so later publish changes arrive through
 * onHeaderButtonEnabled and onHeaderButtonDisabled. Showing a button disables it and fades it in
 * over 300 ms; EnableOnAnimationEndListener re-enables it when the fade ends. Hiding disables the
 * button and sets it GONE at once. Click handlers are attached through the four setters.
 */
package jp.solveren.android.sdk.ui.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;

import jp.solveren.android.sdk.R;
import jp.solveren.android.sdk.ui.HeaderButtonBar;

public class SdkHeaderView extends FrameLayout implements HeaderButtonBar.HeaderButtonListener {

    private final View backButton;
    private final View closeButton;
    private final View reloadButton;
    private final Button publishButton;

    public SdkHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The four lookups below assume this layout holds all four ids. publishButton is cast to
        // Button because setPublishButton changes its text.
        inflate(context, R.layout.niconico_sdk_prefix_common_header, this);
        backButton = findViewById(R.id.niconico_sdk_prefix_common_header_back_button);
        closeButton = findViewById(R.id.niconico_sdk_prefix_common_header_close_button);
        reloadButton = findViewById(R.id.niconico_sdk_prefix_common_header_reload_button);
        publishButton = (Button) findViewById(R.id.niconico_sdk_prefix_common_header_publish_button);
    }

    /**
     * Does nothing unless view is a HeaderButtonBar. Back and close appear only with
     * HOME_AS_UP, and backButtonMode picks which one. Reload takes priority over publish, and
     * CREATE_PUBLISH over RESUME_PUBLISH.
     */
    public final void bindHeader(View view, boolean backButtonMode) {
        if (view instanceof HeaderButtonBar) {
            HeaderButtonBar headerButtonBar = (HeaderButtonBar) view;
            // Registered before the buttons are evaluated, so later publish enable and disable
            // events update this header.
            headerButtonBar.setHeaderButtonChangeListener(this);
            if (headerButtonBar.isHeaderButtonEnabled(HeaderButtonBar.HeaderButton.HOME_AS_UP)) {
                if (backButtonMode) {
                    showWithFadeIn(backButton);
                    hideWithFadeOut(closeButton);
                } else {
                    hideWithFadeOut(backButton);
                    showWithFadeIn(closeButton);
                }
            } else {
                hideWithFadeOut(backButton);
                hideWithFadeOut(closeButton);
            }
            if (headerButtonBar.isHeaderButtonEnabled(HeaderButtonBar.HeaderButton.REFRESH)) {
                showWithFadeIn(reloadButton);
                hideWithFadeOut(publishButton);
            } else if (headerButtonBar.isHeaderButtonEnabled(HeaderButtonBar.HeaderButton.CREATE_PUBLISH)) {
                setPublishButton(HeaderButtonBar.HeaderButton.CREATE_PUBLISH);
            } else if (headerButtonBar.isHeaderButtonEnabled(HeaderButtonBar.HeaderButton.RESUME_PUBLISH)) {
                setPublishButton(HeaderButtonBar.HeaderButton.RESUME_PUBLISH);
            } else {
                hideWithFadeOut(reloadButton);
                hideWithFadeOut(publishButton);
            }
        }
    }

    /**
     * Only the two publish states are handled. Every other button change is ignored after
     * bindHeader.
     */
    @Override
    public final void onHeaderButtonEnabled(HeaderButtonBar.HeaderButton headerButton) {
        switch (headerButton) {
            case CREATE_PUBLISH:
            case RESUME_PUBLISH:
                setPublishButton(headerButton);
                break;
        }
    }

    /**
     * Hides only the publish button. Reload is not brought back here, so the header can end up
     * showing neither button.
     */
    @Override
    public final void onHeaderButtonDisabled(HeaderButtonBar.HeaderButton headerButton) {
        switch (headerButton) {
            case CREATE_PUBLISH:
            case RESUME_PUBLISH:
                hideWithFadeOut(publishButton);
                break;
        }
    }

    public void setBackButtonListener(OnClickListener listener) {
        backButton.setOnClickListener(listener);
    }

    public void setCloseButtonListener(OnClickListener listener) {
        closeButton.setOnClickListener(listener);
    }

    public void setPublishButtonListener(OnClickListener listener) {
        publishButton.setOnClickListener(listener);
    }

    public void setReloadButtonListener(OnClickListener listener) {
        reloadButton.setOnClickListener(listener);
    }

    private void showWithFadeIn(final View buttonToShow) {
        // The button is disabled during the fade-in and is re-enabled only by the listener at the
        // end of the animation.
        buttonToShow.setEnabled(false);
        buttonToShow.setVisibility(View.VISIBLE);

        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(300);
        animation.setAnimationListener(new EnableOnAnimationEndListener(this, buttonToShow));

        // Cancels any animation still attached, such as a fade-out that has not finished, before
        // the fade-in is set. There is no visibility check, so showing a visible button replays
        // the fade and disables it again until the fade ends.
        buttonToShow.clearAnimation();
        buttonToShow.setAnimation(animation);
    }

    private static void hideWithFadeOut(final View buttonToHide) {
        // An early return for an already GONE button keeps a repeat hide from attaching another
        // fade-out.
        if (buttonToHide.getVisibility() == View.GONE) {
            return;
        }

        // The button stays disabled after hiding. Only a later showWithFadeIn re-enables it,
        // through the end-of-animation listener.
        buttonToHide.setEnabled(false);
        buttonToHide.setVisibility(View.GONE);

        Animation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(300);
        animation.setAnimationListener(null);

        buttonToHide.setAnimation(animation);
    }

    /**
     * Reload is hidden on both paths, so this method never leaves reload and publish shown
     * together. Any other value leaves every button as it is.
     */
    private void setPublishButton(HeaderButtonBar.HeaderButton headerButton) {
        if (headerButton == HeaderButtonBar.HeaderButton.CREATE_PUBLISH) {
            hideWithFadeOut(reloadButton);
            showWithFadeIn(publishButton);
            publishButton.setText(R.string.niconico_sdk_prefix_livecreateview_header_button);
        } else if (headerButton == HeaderButtonBar.HeaderButton.RESUME_PUBLISH) {
            hideWithFadeOut(reloadButton);
            showWithFadeIn(publishButton);
            publishButton.setText(R.string.niconico_sdk_prefix_livecreateview_header_resume);
        }
    }
}
