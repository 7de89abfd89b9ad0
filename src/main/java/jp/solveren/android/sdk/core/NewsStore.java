/*
 * Keeps one news store per session object and fills it in the background. getInstance makes a new
 * store whenever it is handed a different OAuthRequest, and that store starts a thread at once.
 * The thread GETs /v1/news from the session's API base URL, parses the "news" array into NewsItems
 * and appends them to a shared synchronized list. getNewsList gives callers a copy of whatever has
 * loaded so far, so it returns an empty list until loading finishes or if loading fails.
 */
package jp.solveren.android.sdk.core;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.solveren.android.sdk.api.model.news.NewsItem;
import jp.solveren.android.sdk.data.net.ApiException;
import jp.solveren.android.sdk.data.net.NetworkClient;
import jp.solveren.android.sdk.data.net.OAuthRequest;
import jp.solveren.android.sdk.infrastructure.Logger;

/**
 * お知らせを保持するクラス。
 * <p>
 * セッションごとに一つ作られ、作られた時にバックグラウンドでお知らせを読み込む。
 * </p>
 */
public final class NewsStore {

    /**
     * Read and replaced only inside the synchronized getInstance, under the class lock.
     */
    private static NewsStore instance;

    private final OAuthRequest request;

    /**
     * Written by the loader thread and read from caller threads, so it is wrapped in a
     * synchronized list.
     */
    private final List<NewsItem> newsList = Collections.synchronizedList(new ArrayList<NewsItem>());

    private NewsStore(OAuthRequest request) {
        this.request = request;
    }

    public static synchronized NewsStore getInstance(OAuthRequest request) {
        // The requests are compared by reference. An equal but distinct OAuthRequest still builds
        // a new store and starts a new load.
        if (instance == null || instance.request != request) {
            instance = new NewsStore(request);
            instance.startLoading();
        }
        return instance;
    }

    /**
     * @return これまでに読み込んだお知らせ
     */
    public List<NewsItem> getNewsList() {
        // The copy is made while holding the list's own lock, so it cannot interleave with the
        // loader's addAll. Callers get a snapshot they may change freely.
        synchronized (newsList) {
            return new ArrayList<NewsItem>(newsList);
        }
    }

    /**
     * Nothing waits for this thread, so getInstance returns before any news is loaded.
     */
    private void startLoading() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                load();
            }
        }, "NewsStore").start();
    }

    private void load() {
        try {
            final String body = new NetworkClient().get(
                    request.getConfig().getApiBaseUrl() + "/v1/news",
                    Collections.<String, String>emptyMap());
            // Expects {"news":[{"title":...,"body":...}, ...]}. A missing key or wrong type throws
            // JSONException.
            final JSONArray array = new JSONObject(body).getJSONArray("news");
            final List<NewsItem> loaded = new ArrayList<NewsItem>();
            for (int i = 0; i < array.length(); i++) {
                final JSONObject item = array.getJSONObject(i);
                loaded.add(new NewsItem(item.getString("title"), item.getString("body")));
            }
            // Items are added only after every element has parsed, so one bad element leaves the
            // list unchanged instead of partly filled.
            newsList.addAll(loaded);
        } catch (ApiException e) {
            Logger.postReleaseWarn("failed to load news: " + e.getMessage());
        } catch (JSONException e) {
            Logger.postReleaseWarn("invalid news: " + e.getMessage());
        }
    }
}
