/*
 * Keeps a stack of views in a ViewAnimator, with the last child as the newest, and moves through
 * it with slide animations. pushView adds a view, replaceView adds one and drops all older views,
 * jumpToPrev pops, and jumpToView returns to or inserts a given view. After each move the header
 * is rebound to the shown view and told whether more than one view remains. Header listeners reach
 * back through viewAnimator and hideKeyboard. close goes to the OnCloseViewListener, which
 * ManagedDialogFragment sets. Subclasses supply the first view through getFirstView.
 */
package jp.solveren.android.sdk.ui;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ViewAnimator;

import jp.solveren.android.sdk.R;
import jp.solveren.android.sdk.data.net.OAuthRequest;
import jp.solveren.android.sdk.infrastructure.Logger;
import jp.solveren.android.sdk.ui.animation.SlideAnimations;
import jp.solveren.android.sdk.ui.common.BackPressHandler;
import jp.solveren.android.sdk.ui.header.SdkHeaderView;

public abstract class DialogViewManager extends FrameLayout {
    protected final Activity activity;
    public final OAuthRequest request;
    public final Handler handler;
    ViewAnimator viewAnimator;
    private OnCloseViewListener closeViewListener;
    private SdkHeaderView headerView;

    public DialogViewManager(final Activity activity, final OAuthRequest request, final Handler handler) {
        super(activity);

        // The layout is inflated into this view before findViewById, so the animator and header
        // can be found. Each of the header's four buttons gets a listener that holds this manager.
        inflate(activity, R.layout.niconico_sdk_prefix_dialogview_manager, this);
        this.activity = activity;
        this.request = request;
        this.handler = handler;
        viewAnimator = (ViewAnimator) findViewById(R.id.niconico_sdk_prefix_dialog_view_manager_viewanimator);
        headerView = (SdkHeaderView) findViewById(R.id.niconico_sdk_prefix_dialog_view_manager_header);
        headerView.setBackButtonListener(new BackButtonClickListener(this));
        headerView.setCloseButtonListener(new CloseButtonClickListener(this));
        headerView.setReloadButtonListener(new ReloadButtonClickListener(this));
        headerView.setPublishButtonListener(new PublishButtonClickListener(this));
    }

    protected abstract View getFirstView();

    public void setOnCloseViewListener(final OnCloseViewListener listener) {
        closeViewListener = listener;
    }

    /**
     * Called before each transition and by the header listeners, so the keyboard is closed
     * whatever comes next.
     */
    void hideKeyboard() {
        if (viewAnimator != null && getContext() != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(viewAnimator.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Without a listener, close only hides the keyboard.
     */
    public void close() {
        hideKeyboard();
        if (closeViewListener != null) {
            closeViewListener.onClose();
        }
    }

    public final void pushView(final View view) {
        showView(view, false);
    }

    protected final void showFirstView() {
        // An alpha of 1 to 1 over zero time makes the first view appear with no visible
        // transition.
        Animation alphaAnimation = new AlphaAnimation(1, 1);
        alphaAnimation.setDuration(0);
        viewAnimator.addView(getFirstView());
        viewAnimator.setInAnimation(alphaAnimation);
        viewAnimator.showNext();
        // The second argument is whether more than one view is stacked; the header receives it
        // after every move.
        headerView.bindHeader(viewAnimator.getCurrentView(), viewAnimator.getChildCount() > 1);
    }

    public final void handleBackPressed() {
        hideKeyboard();
        View view = viewAnimator.getCurrentView();
        // The shown view gets the first chance; if it handles the press, the stack is left alone.
        if (view instanceof BackPressHandler && ((BackPressHandler) view).handleBackPress()) {
            return;
        }
        // With one view left, back closes the dialog instead of stepping back.
        if (viewAnimator.getChildCount() > 1) {
            jumpToPrev();
        } else {
            close();
        }
    }

    public final void replaceView(final View view) {
        showView(view, true);
    }

    private void showView(final View view, final boolean removePrev) {
        hideKeyboard();
        viewAnimator.addView(view);
        viewAnimator.setInAnimation(SlideAnimations.slideInFromRight());
        viewAnimator.setOutAnimation(SlideAnimations.slideOutToLeft());
        // showNext moves to the child after the current one, which is the new view as long as the
        // current view is the last child.
        viewAnimator.showNext();

        // 遷移時に過去の画面を削除する
        if (removePrev) {
            // Removes from the highest index down, so each index still names the intended child.
            // For example, with [A, B] showing B, replaceView(C) gives [A, B, C] at C, then
            // removes index 1 (B) and index 0 (A), leaving [C].
            for (int i = viewAnimator.indexOfChild(view) - 1; i >= 0; --i) {
                viewAnimator.removeViewAt(i);
            }
        }

        headerView.bindHeader(viewAnimator.getCurrentView(), viewAnimator.getChildCount() > 1);
    }

    public final void jumpToPrev() {
        View currentView = viewAnimator.getCurrentView();

        // A current view that is not in the animator means nothing is shown, so the method only
        // logs.
        if (viewAnimator.indexOfChild(currentView) < 0) {
            Logger.postReleaseWarn("jumpToPrev failed. could not get the index of current view.");
        } else {
            hideKeyboard();
            viewAnimator.setInAnimation(SlideAnimations.slideInFromLeft());
            viewAnimator.setOutAnimation(SlideAnimations.slideOutToRight());
            // The display moves back one view, then the view that was shown is removed, so the
            // stack shrinks by one.
            viewAnimator.showPrevious();
            viewAnimator.removeView(currentView);
            headerView.bindHeader(viewAnimator.getCurrentView(), viewAnimator.getChildCount() > 1);
        }
    }

    public final void jumpToView(View view) {
        int index = viewAnimator.indexOfChild(view);
        if (index < 0) {
            // 指定されたViewが表示されていない場合は、今の画面までViewを削除してから、指定されたViewを開く
            for (int i = viewAnimator.indexOfChild(viewAnimator.getCurrentView()) - 1; i >= 0; --i) {
                viewAnimator.removeViewAt(i);
            }

            // 指定されたViewを表示してから、今の画面は削除
            viewAnimator.addView(view, 0);
            jumpToPrev();
        } else {
            hideKeyboard();
            viewAnimator.setInAnimation(SlideAnimations.slideInFromLeft());
            viewAnimator.setOutAnimation(SlideAnimations.slideOutToRight());
            // For example, with [A, B, C] showing C, jumpToView(A) displays index 0 and then
            // removes the two views from index 1 on, leaving [A].
            viewAnimator.setDisplayedChild(index);

            // 指定したViewより新しい画面を削除
            viewAnimator.removeViews(index + 1, viewAnimator.getChildCount() - (index + 1));

            headerView.bindHeader(viewAnimator.getCurrentView(), viewAnimator.getChildCount() > 1);
        }
    }

    public interface OnCloseViewListener {
        void onClose();
    }
}
