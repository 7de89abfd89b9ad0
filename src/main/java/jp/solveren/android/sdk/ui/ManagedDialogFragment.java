/*
 * A DialogFragment whose dialog shows a DialogViewManager that setContentView supplies before
 * showing. It builds an untitled, transparent dialog around that view and routes the back key and
 * close requests back through it. It relays show, open, close and dismiss events to optional
 * listeners. The static helpers find the fragment by tag to report whether its dialog is showing
 * or to return its content view.
 */
package jp.solveren.android.sdk.ui;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;

import jp.solveren.android.sdk.R;

public final class ManagedDialogFragment extends DialogFragment {
    DialogViewManager contentView;
    private DismissListener dismissListener;
    private DismissCallback dismissCallback;
    ShowListener showListener;
    DialogLifecycleListener lifecycleListener;

    /**
     * False when no fragment has the tag, or when its dialog does not exist yet or is not showing.
     */
    public static boolean isShowing(final FragmentManager fragmentManager, final String tag) {
        ManagedDialogFragment dialogFragment = (ManagedDialogFragment)(fragmentManager.findFragmentByTag(tag));

        if (dialogFragment == null) {
            return false;
        }

        Dialog dialog = dialogFragment.getDialog();
        return dialog != null && dialog.isShowing();
    }

    public static DialogViewManager findContentView(final FragmentManager fragmentManager, final String tag) {
        ManagedDialogFragment dialogFragment = (ManagedDialogFragment)(fragmentManager.findFragmentByTag(tag));
        // Null when no fragment has the tag or its content view was never set.
        return dialogFragment == null ? null: dialogFragment.contentView;
    }

    /**
     * Setting the content view also hooks its close to this fragment, so close() on the view
     * notifies the lifecycle listener and dismisses the fragment.
     */
    public final void setContentView(final DialogViewManager contentView) {
        this.contentView = contentView;
        this.contentView.setOnCloseViewListener(new DialogCloseListener(this));
    }

    public final void setDismissListener(final DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public final void setDismissCallback(final DismissCallback dismissCallback) {
        this.dismissCallback = dismissCallback;
    }

    public final void setShowListener(final ShowListener showListener) {
        this.showListener = showListener;
    }

    public final void setLifecycleListener(final DialogLifecycleListener listener) {
        this.lifecycleListener = listener;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This class saves nothing to a Bundle, so a fragment the framework recreates has no
        // content view. It turns off its dialog, so onCreateDialog never runs with a null view,
        // and removes itself.
        if (contentView == null) {
            setShowsDialog(false);
            dismissAllowingStateLoss();
        }
    }

    @Override
    public final Dialog onCreateDialog(final Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity());

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The content view is attached before showFirstView, so the first view is added while the
        // dialog already holds the manager.
        dialog.setContentView(contentView);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().getAttributes().windowAnimations = R.style.niconico_sdk_prefix_dialog_animation;
        // Back goes through the content view rather than the dialog's default handling.
        dialog.setOnKeyListener(new BackKeyListener(this));
        dialog.setOnShowListener(new DialogShowListener(this));
        contentView.showFirstView();
        return dialog;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // Both listeners fire on every dismissal, the DismissListener first.
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
        if (dismissCallback != null) {
            dismissCallback.onDismissCallback();
        }
    }

    @Override
    public final int show(final FragmentTransaction fragmentTransaction, final String tag) {
        // onOpen fires before the fragment is added. Its onClose counterpart comes from
        // DialogCloseListener, not from onDismiss.
        if (lifecycleListener != null) {
            lifecycleListener.onOpen();
        }
        return super.show(fragmentTransaction, tag);
    }

    @Override
    public final void show(final FragmentManager fragmentManager, final String tag) {
        // Behaves like the transaction overload above.
        if (lifecycleListener != null) {
            lifecycleListener.onOpen();
        }
        super.show(fragmentManager, tag);
    }

    public interface ShowListener {
        void onShow();
    }

    public interface DismissListener {
        void onDismiss();
    }

    public interface DismissCallback {
        void onDismissCallback();
    }

    public interface DialogLifecycleListener {
        void onOpen();
        void onClose();
    }
}
