/*
 * Builds a TwitterOAuthWebView on demand through CachedValue's create hook, passing in the stored
 * context and request. A listener set before the view exists is held in a field and applied in
 * create. Once the view exists, a new listener goes straight to it.
 */
package jp.solveren.android.sdk.ui.twitter;

import android.content.Context;

import jp.solveren.android.sdk.data.net.OAuthRequest;
import jp.solveren.android.sdk.ui.CachedValue;

public final class TwitterOAuthLoader extends CachedValue<TwitterOAuthWebView> {

    private final OAuthRequest request;
    private final Context context;

    /**
     * Used only until the view is created; a later setTwitterOAuthWebViewListener call does not
     * update this field.
     */
    private TwitterOAuthWebView.TwitterOAuthListener listener;

    public TwitterOAuthLoader(Context context, OAuthRequest request) {
        this.context = context;
        this.request = request;
    }

    @Override
    protected final TwitterOAuthWebView create() {
        TwitterOAuthWebView webView = new TwitterOAuthWebView(context, request);
        if (listener != null) {
            webView.setTwitterOAuthWebViewListener(listener);
        }
        return webView;
    }

    public final void setTwitterOAuthWebViewListener(TwitterOAuthWebView.TwitterOAuthListener listener) {
        // When isEmpty reports no cached value, the listener is kept for create. Otherwise it goes
        // to the cached view, which then replaces its client.
        if (isEmpty()) {
            this.listener = listener;
        } else {
            getValue().setTwitterOAuthWebViewListener(listener);
        }
    }
}
