package jp.solveren.android.sdk.ui.webview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import jp.solveren.android.sdk.data.net.OAuthRequest;

/**
 * Shows the loading view from the start of each page until it has loaded, and opens the links
 * that a subclass does not take in the browser.
 */
public class WebViewClientBase extends WebViewClient {

    private final Context context;
    private final View loadingView;

    public WebViewClientBase(Context context, OAuthRequest request, View loadingView) {
        this.context = context;
        this.loadingView = loadingView;
    }

    /**
     * Covers the page that is shown until the next one starts to load.
     */
    public void reset() {
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets startActivity work when the context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        // Returning true keeps the WebView from loading the link itself, so every link goes to
        // another activity.
        return true;
    }
}
