/*
 * Opens a news dialog when a news row in the portal menu is tapped. Each instance is bound to one
 * NewsItem plus the activity and session the dialog needs. On click it first notifies the menu
 * listener if one is set. It then adds a NewsDialogFragment through the activity's fragment
 * manager, with a NewsDialogListener that reports the dismissal back.
 */
package jp.solveren.android.sdk.ui.portal;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.view.View;

import jp.solveren.android.sdk.data.net.OAuthRequest;
import jp.solveren.android.sdk.api.model.news.NewsItem;
import jp.solveren.android.sdk.ui.dialog.NewsDialogFragment;

final class NewsItemClickListener implements View.OnClickListener {

    final PortalMenuView menuView;

    final Activity activity;

    final OAuthRequest session;

    final NewsItem newsItem;

    NewsItemClickListener(PortalMenuView menuView, Activity activity, OAuthRequest session, NewsItem newsItem) {
        this.menuView = menuView;
        this.activity = activity;
        this.session = session;
        this.newsItem = newsItem;
    }

    @Override
    public void onClick(View v) {
        if (menuView.listener != null) {
            menuView.listener.onNewsClick();
        }
        NewsDialogFragment newsDialogFragment = new NewsDialogFragment();
        newsDialogFragment.setup(activity, session, newsItem, false, new NewsDialogListener(this));
        FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
        ft.add(newsDialogFragment, null);
        // commitAllowingStateLoss commits even after the activity's state has been saved, where
        // commit would throw; the dialog may then be missing if that saved state is restored.
        ft.commitAllowingStateLoss();
    }
}
