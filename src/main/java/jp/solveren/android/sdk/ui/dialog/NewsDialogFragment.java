/*
 * setup stores the news item and listener and sets whether the dialog can be cancelled.
 * onCreateDialog then builds an AlertDialog from the item's title and body with two buttons. Both
 * buttons share one ButtonListener, which forwards the positive button to onPositiveClick and
 * every other button to onNegativeClick. setup must run before the dialog is created, because
 * onCreateDialog reads newsItem and listener directly.
 */
package jp.solveren.android.sdk.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import jp.solveren.android.sdk.R;
import jp.solveren.android.sdk.api.model.news.NewsItem;
import jp.solveren.android.sdk.data.net.OAuthRequest;

/**
 * お知らせを表示するダイアログ。
 */
public final class NewsDialogFragment extends DialogFragment {

    private NewsItem newsItem;

    private Listener listener;

    /**
     * 表示するお知らせを設定する。
     *
     * @param cancelable falseの時はボタンでのみ閉じる
     */
    public void setup(Activity activity, OAuthRequest session, NewsItem newsItem,
                      boolean cancelable, Listener listener) {
        this.newsItem = newsItem;
        this.listener = listener;
        // With false, the back key and touches outside the dialog no longer close it; only the
        // buttons do.
        setCancelable(cancelable);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The listener is read once here, and one instance serves both buttons.
        final ButtonListener buttonListener = new ButtonListener(listener);
        return new AlertDialog.Builder(getActivity())
                .setTitle(newsItem.getTitle())
                .setMessage(newsItem.getBody())
                .setPositiveButton(R.string.sdk_news_ok, buttonListener)
                .setNegativeButton(R.string.sdk_news_close, buttonListener)
                .create();
    }

    private static final class ButtonListener implements DialogInterface.OnClickListener {
        final Listener listener;

        ButtonListener(Listener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Anything other than BUTTON_POSITIVE, the negative button included, goes to
            // onNegativeClick.
            if (which == DialogInterface.BUTTON_POSITIVE) {
                listener.onPositiveClick((Dialog) dialog);
            } else {
                listener.onNegativeClick((Dialog) dialog);
            }
        }
    }

    /**
     * ダイアログのボタンのリスナー。
     */
    public interface Listener {
        void onPositiveClick(Dialog dialog);

        void onNegativeClick(Dialog dialog);
    }
}
