/*
 * Builds the portal menu panel: it inflates the menu layout, fills the news section with rows from
 * NewsStore, and wires each menu button to its click listener. The login icon and account name
 * come from the session's account. They are set at construction and refreshed whenever the window
 * regains focus. Listeners in this package such as LoginClickListener and NewsItemClickListener
 * read isLoggedIn and notify the optional MenuMainViewListener held in listener.
 */
package jp.solveren.android.sdk.ui.portal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import jp.solveren.android.sdk.R;
import jp.solveren.android.sdk.data.net.OAuthRequest;
import jp.solveren.android.sdk.api.model.news.NewsItem;
import jp.solveren.android.sdk.core.NewsStore;
import jp.solveren.android.sdk.core.SdkCore;

public class PortalMenuView extends FrameLayout {

    private static final String TAG = PortalMenuView.class.getSimpleName();

    private final OAuthRequest session;

    private final View loginIconView;

    private final TextView accountNameView;

    private final Drawable loggedInIcon;

    private final Drawable loggedOutIcon;

    /**
     * Package-private so click listeners in this package can notify it directly; it may be null,
     * and each shown caller checks for that before calling.
     */
    MenuMainViewListener listener;

    public PortalMenuView(Activity activity, OAuthRequest session) {
        super(activity);

        this.session = session;
        inflate(activity, R.layout.niconico_sdk_prefix_portal_menu_mainview, this);
        loginIconView = findViewById(R.id.niconico_sdk_prefix_portal_menu_mainview_login_icon);
        accountNameView = (TextView) findViewById(R.id.niconico_sdk_prefix_portal_menu_mainview_account_name);
        loggedInIcon = getResources().getDrawable(R.drawable.niconico_sdk_prefix_portal_menu_selector_login_icon);
        loggedOutIcon = getResources().getDrawable(R.drawable.niconico_sdk_prefix_portal_menu_selector_login_inactive_icon);

        // Rows are built once here from the list NewsStore returns at construction time.
        List<NewsItem> newsItems = NewsStore.getInstance(session).getNewsList();
        LinearLayout newsList = (LinearLayout) findViewById(R.id.niconico_sdk_prefix_portal_niconico_news);

        // With no news the whole news section is hidden; otherwise at most 20 items get a row,
        // each followed by a 1 dp separator.
        if (newsItems.size() > 0) {
            for (int i = 0; i < newsItems.size() && i < 20; i++) {
                LinearLayout newsItemRoot = new LinearLayout(activity);
                // Rows are 44 dp high; on a screen with density 2.0, dpToPx turns that into 88 px.
                newsItemRoot.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(activity, 44)));
                newsItemRoot.setGravity(Gravity.CENTER_VERTICAL);
                newsItemRoot.setClickable(true);
                newsItemRoot.setBackgroundResource(R.drawable.niconico_sdk_prefix_portal_menu_selector);

                TextView newsTitle = new TextView(activity);
                LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                textParams.setMargins(dpToPx(activity, 16), 0, 0, 0);
                newsTitle.setLayoutParams(textParams);
                newsTitle.setAllCaps(false);
                newsTitle.setText(newsItems.get(i).getTitle());
                newsTitle.setTextSize(12);
                newsTitle.setTextColor(getResources().getColor(R.color.niconico_sdk_prefix_portal_common_gray_text));
                newsTitle.setGravity(Gravity.CENTER_VERTICAL);
                newsTitle.setSingleLine();
                newsTitle.setEllipsize(TextUtils.TruncateAt.END);
                newsItemRoot.addView(newsTitle);
                // Each row's listener captures its own NewsItem, so a tap opens the dialog for
                // that item.
                final NewsItem newsItem = newsItems.get(i);
                newsItemRoot.setOnClickListener(new NewsItemClickListener(this, activity, session, newsItem));
                newsList.addView(newsItemRoot);

                // separator
                FrameLayout newsSeparation = new FrameLayout(activity);
                newsSeparation.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(activity, 1)));
                newsSeparation.setBackgroundColor(getResources().getColor(R.color.niconico_sdk_prefix_portal_menu_border));
                newsList.addView(newsSeparation);
            }
        } else {
            newsList.setVisibility(View.GONE);
        }

        findViewById(R.id.niconico_sdk_prefix_portal_menu_mainview_login).setOnClickListener(new LoginClickListener(this));
        findViewById(R.id.niconico_sdk_prefix_portal_menu_mainview_start_live).setOnClickListener(new StartLiveClickListener(this));
        findViewById(R.id.niconico_sdk_prefix_portal_menu_mainview_home).setOnClickListener(new HomeClickListener(this));
        findViewById(R.id.niconico_sdk_prefix_portal_menu_mainview_ranking).setOnClickListener(new RankingClickListener(this));
        findViewById(R.id.niconico_sdk_prefix_portal_menu_mainview_newarrivals).setOnClickListener(new NewArrivalsClickListener(this));
        findViewById(R.id.niconico_sdk_prefix_portal_menu_mainview_niconico_app).setOnClickListener(new AppButtonClickListener(this));

        // Sets the initial icon and account name; later refreshes come from onWindowFocusChanged.
        updateLoginState();
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: 16 dp at density 1.5 is 24.0 +
     * 0.5, which gives 24, and 1 dp at 1.5 is 1.5 + 0.5, which gives 2.
     */
    private static int dpToPx(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5);
    }

    /**
     * The account name is read only after isLoggedIn has confirmed that the user is non-null.
     */
    private void updateLoginState() {
        if (isLoggedIn()) {
            loginIconView.setBackground(loggedInIcon);
            accountNameView.setText(session.getAccount().getUser().getName());
        } else {
            loginIconView.setBackground(loggedOutIcon);
            accountNameView.setText(R.string.niconico_sdk_prefix_portal_menu_login);
        }
    }

    final boolean isLoggedIn() {
        // Both checks are needed: an account whose state says logged in but has no user yet counts
        // as logged out, which keeps updateLoginState from reading a null user's name.
        return session.getAccount().getState().isLoggedIn() && session.getAccount().getUser() != null;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Regaining focus picks up a login or logout finished elsewhere, since neither
        // LoginClickListener nor LoginResultListener updates this view directly.
        if (hasFocus) {
            updateLoginState();
        }
    }

    /**
     * Opens a page of the service's site, at the path under the API base URL, with a view intent.
     */
    final void openPage(String path) {
        // The path is concatenated directly onto the base URL with no separator added.
        final String url = SdkCore.getInstance().getSettings().getApiBaseUrl() + path;
        // getContext() is the Activity passed to the constructor, so starting the view intent
        // needs no new-task flag.
        getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Replaces any earlier listener; passing null turns notifications off, since callers check for
     * null.
     */
    public void setOnMenuMainViewListener(MenuMainViewListener l) {
        listener = l;
    }

    /**
     * Callbacks for the host of the menu; of these, onNewsClick and onNewsDialogDismissed are the
     * ones called by the news listeners.
     */
    public interface MenuMainViewListener {
        void onLoginClick();

        void onStartLiveClick();

        void onHomeClick();

        void onNewsClick();

        void onNewsDialogDismissed();
    }
}
