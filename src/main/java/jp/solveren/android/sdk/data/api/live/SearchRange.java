/*
 * Where search looks for the keyword, sent as the range query parameter by its string value.
 */
package jp.solveren.android.sdk.data.api.live;

/**
 * キーワードを探す範囲。
 */
public enum SearchRange {
    ALL("all"),
    TITLE("title");

    private final String value;

    SearchRange(String value) {
        this.value = value;
    }

    /**
     * @return APIに送る値
     */
    public String getValue() {
        return value;
    }
}
