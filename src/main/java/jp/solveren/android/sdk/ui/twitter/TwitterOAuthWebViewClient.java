/*
 * Routes page loads during Twitter OAuth. Pages on api.twitter.com load inside the WebView. Once
 * setToken has supplied a token, a URL that starts with the configured callback URL is stopped,
 * and its query is read for oauth_verifier. If one is found, the listener gets the token and
 * verifier; otherwise it gets onCancel. All other URLs, and callback URLs seen before a token is
 * set, go to WebViewClientBase.
 */
package jp.solveren.android.sdk.ui.twitter;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import jp.solveren.android.sdk.core.api.twitter.oauth.OAuthToken;
import jp.solveren.android.sdk.data.net.OAuthRequest;
import jp.solveren.android.sdk.ui.webview.WebViewClientBase;

public final class TwitterOAuthWebViewClient extends WebViewClientBase {

    private final OAuthRequest request;
    private final TwitterOAuthWebView.TwitterOAuthListener listener;
    private OAuthToken token;

    public TwitterOAuthWebViewClient(Context context, OAuthRequest request, View loadingView,
            TwitterOAuthWebView.TwitterOAuthListener listener) {
        super(context, request, loadingView);
        this.request = request;
        this.listener = listener;
    }

    public final void setToken(OAuthToken token) {
        this.token = token;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning false lets the WebView load the page itself.
        if (url.startsWith("https://api.twitter.com")) {
            return false;
        } else if (token != null && url.startsWith(request.getConfig().getCallbackUrl())) {
            // For example, callback?oauth_token=a&oauth_verifier=v splits into two params, and the
            // second gives the verifier "v".
            int index = url.indexOf("?");

            if (index >= 0) {
                String query = url.substring(index + 1);
                String[] params = query.split("&");
                for (String param : params) {
                    String[] vals = param.split("=");
                    // A param such as "oauth_verifier=" splits into one element and is skipped,
                    // which leads to onCancel if nothing else matches.
                    if ("oauth_verifier".equals(vals[0]) && vals.length > 1) {
                        listener.onTokenReceived(token, vals[1]);
                        return true;
                    }
                }
            }

            // Reached when the callback URL has no query or no verifier with a value. The load is
            // still consumed, so the callback page never loads.
            listener.onCancel();
            return true;
        } else {
            return super.shouldOverrideUrlLoading(view, url);
        }
    }
}
