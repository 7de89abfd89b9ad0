/*
 * Immutable news entry with a title and a body. NewsStore creates one for each element of the news
 * array it loads.
 */
package jp.solveren.android.sdk.api.model.news;

/**
 * お知らせ。
 */
public final class NewsItem {

    private final String title;

    private final String body;

    public NewsItem(String title, String body) {
        this.title = title;
        this.body = body;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }
}
