/*
 * Robolectric tests for the Twitter sign-in web view that TwitterOAuthLoader builds. getValue
 * returns the same view on every call. handleResponse loads the authorization page, and the web
 * view's client then decides each URL. A callback URL with a verifier reports the token and
 * verifier; any other callback URL reports a cancel. Links elsewhere on the callback host open in
 * the browser, while sign-in pages stay in the web view. The client also shows the loading view
 * while a page loads and hides it once the page finishes. events records the listener's calls as
 * strings for a single compare at the end.
 */
package jp.solveren.android.sdk.ui.twitter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import jp.solveren.android.sdk.R;
import jp.solveren.android.sdk.core.api.twitter.oauth.OAuthResponse;
import jp.solveren.android.sdk.core.api.twitter.oauth.OAuthToken;
import jp.solveren.android.sdk.data.net.OAuthRequest;

@RunWith(RobolectricTestRunner.class)
public class TwitterOAuthLoaderTest {

    /**
     * The token in this URL matches the t1 token passed to handleResponse.
     */
    private static final String AUTH_URL = "https://api.twitter.com/oauth/authenticate?oauth_token=t1";
    /**
     * URLs that start with this callback are intercepted instead of loaded.
     */
    private static final String CALLBACK = "https://sdk.example/callback";

    private final List<String> events = new ArrayList<String>();
    private final TwitterOAuthLoader loader = new TwitterOAuthLoader(RuntimeEnvironment.getApplication(),
            new OAuthRequest(new OAuthRequest.Config("http://127.0.0.1:1/", CALLBACK)));
    private WebView webView;

    /** Sets the listener, opens the sign-in page and returns the WebView's client. */
    private WebViewClient open() {
        // In the second test, open is the first call on the loader, so the listener is set before
        // the view exists. The first test calls getValue first, so the view exists before the
        // listener is set.
        loader.setTwitterOAuthWebViewListener(new TwitterOAuthWebView.TwitterOAuthListener() {
            @Override
            public void onTokenReceived(OAuthToken token, String oauthVerifier) {
                events.add(token.getToken() + ":" + oauthVerifier);
            }

            @Override
            public void onCancel() {
                events.add("cancel");
            }
        });
        TwitterOAuthWebView view = loader.getValue();
        // Hands over the token and the sign-in URL; the web view then loads that URL.
        view.handleResponse(new OAuthResponse(new OAuthToken("t1", "s1"), AUTH_URL));
        webView = (WebView) view.findViewById(R.id.sdk_webview_page);
        // The client is read from the Robolectric shadow so the tests can call its callbacks
        // directly.
        return shadowOf(webView).getWebViewClient();
    }

    @Test
    public void signInReportsTheVerifierOfTheCallback() {
        Object view = loader.getValue();
        WebViewClient client = open();
        // getValue returns the view made earlier rather than building a new one.
        assertSame(view, loader.getValue());
        assertEquals(AUTH_URL, shadowOf(webView).getLastLoadedUrl());

        // Returning false leaves a sign-in page inside the web view.
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://api.twitter.com/oauth/authorize"));
        // A callback with a verifier reports token t1 and verifier v1.
        assertTrue(client.shouldOverrideUrlLoading(webView, CALLBACK + "?oauth_token=t1&oauth_verifier=v1"));
        // A callback without a verifier, here a denial, reports a cancel.
        assertTrue(client.shouldOverrideUrlLoading(webView, CALLBACK + "?denied=t1"));
        assertEquals("[t1:v1, cancel]", events.toString());
    }

    @Test
    public void listenerSetBeforeCreationGetsCancelsAndTheLoadingViewShowsWhilePagesLoad() {
        WebViewClient client = open();
        // An empty verifier and a callback without a query are cancels.
        client.shouldOverrideUrlLoading(webView, CALLBACK + "?oauth_token=t1&oauth_verifier=");
        client.shouldOverrideUrlLoading(webView, CALLBACK);
        assertEquals("[cancel, cancel]", events.toString());

        View loading = loader.getValue().findViewById(R.id.niconico_sdk_prefix_loadingview);
        // The loading view is visible from the start while the sign-in page loads.
        assertEquals(View.VISIBLE, loading.getVisibility());
        client.onPageFinished(webView, AUTH_URL);
        // Finishing a page hides it, and the next page start shows it again.
        assertEquals(View.GONE, loading.getVisibility());
        client.onPageStarted(webView, AUTH_URL, null);
        assertEquals(View.VISIBLE, loading.getVisibility());

        // Other links open in the browser.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://sdk.example/help"));
        // The link becomes the data of the activity started on the application.
        assertEquals("https://sdk.example/help",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }
}
