/*
 * WebView that shows the authorization page for Twitter OAuth. The caller passes an OAuthResponse
 * to handleResponse, which hands its token to the current TwitterOAuthWebViewClient and then loads
 * the response's auth URL. The client watches for the callback URL and reports the result to the
 * listener. Navigation is turned off through isNavigationEnabled.
 */
package jp.solveren.android.sdk.ui.twitter;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import jp.solveren.android.sdk.R;
import jp.solveren.android.sdk.core.api.twitter.oauth.OAuthResponse;
import jp.solveren.android.sdk.core.api.twitter.oauth.OAuthToken;
import jp.solveren.android.sdk.data.net.OAuthRequest;
import jp.solveren.android.sdk.ui.webview.WebViewBase;

public final class TwitterOAuthWebView extends WebViewBase {

    public interface TwitterOAuthListener {
        void onTokenReceived(OAuthToken token, String oauthVerifier);

        void onCancel();
    }

    /**
     * Stays null until setTwitterOAuthWebViewListener runs. Each call to that method replaces the
     * client with a new one that holds no token.
     */
    private TwitterOAuthWebViewClient client;
    private final OAuthRequest request;
    private final View loadingView;

    public TwitterOAuthWebView(Context context, OAuthRequest request) {
        super(context, request);
        this.request = request;
        loadingView = findViewById(R.id.niconico_sdk_prefix_loadingview);
    }

    @Override
    protected final String getUrl(OAuthRequest request) {
        return "";
    }

    @Override
    protected final void configureWebView(WebView webView) {
        // Installs whichever client the field holds at the time of the call. A client created
        // afterwards by setTwitterOAuthWebViewListener is not installed by this method.
        webView.setWebViewClient(client);
    }

    public final void handleResponse(OAuthResponse response) {
        // Without a listener there is no client to take the token, but the auth URL is still
        // loaded below.
        if (client != null) {
            client.setToken(response.getToken());
            client.reset();
        }

        loadUrl(response.getAuthUrl());
    }

    @Override
    protected final boolean isNavigationEnabled() {
        return false;
    }

    public final void setTwitterOAuthWebViewListener(TwitterOAuthListener listener) {
        // The new client has no token until the next handleResponse call, so the listener should
        // be set before the response is handled.
        client = new TwitterOAuthWebViewClient(getContext(), request, loadingView, listener);
    }
}
