package jp.solveren.android.sdk.ui.webview;

import android.content.Context;
import android.view.LayoutInflater;
import android.webkit.WebView;
import android.widget.FrameLayout;

import jp.solveren.android.sdk.R;
import jp.solveren.android.sdk.data.net.OAuthRequest;
import jp.solveren.android.sdk.ui.common.BackPressHandler;

/**
 * A WebView with the loading view (R.id.niconico_sdk_prefix_loadingview) that covers it while a
 * page loads. configureWebView runs once, right before the first page loads, so that a subclass
 * can still change what it sets up after construction.
 */
public abstract class WebViewBase extends FrameLayout implements BackPressHandler {

    private final OAuthRequest request;
    private final WebView webView;
    private boolean configured;

    public WebViewBase(Context context, OAuthRequest request) {
        super(context);
        this.request = request;
        LayoutInflater.from(context).inflate(R.layout.sdk_webview_base, this, true);
        webView = (WebView) findViewById(R.id.sdk_webview_page);
    }

    /**
     * @return the URL shown when the view is attached, or "" to load nothing then
     */
    protected abstract String getUrl(OAuthRequest request);

    protected abstract void configureWebView(WebView webView);

    /**
     * @return true if the back key goes back through the pages visited in the view
     */
    protected abstract boolean isNavigationEnabled();

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only a view that has loaded nothing yet loads its own URL.
        String url = getUrl(request);
        // Re-attaching after any load, including a caller's own loadUrl, loads nothing. getUrl
        // must not return null, since length() is called on its result.
        if (!configured && url.length() > 0) {
            loadUrl(url);
        }
    }

    public void loadUrl(String url) {
        // configureWebView runs on the first load only, whether that load comes from
        // onAttachedToWindow or from a direct call.
        if (!configured) {
            configured = true;
            configureWebView(webView);
        }
        webView.loadUrl(url);
    }

    @Override
    public boolean handleBackPress() {
        // The back press is consumed only when the WebView has history to go back to. Otherwise
        // false lets the caller handle it.
        if (isNavigationEnabled() && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }
}
