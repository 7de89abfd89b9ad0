package jp.solveren.android.sdk.data.api.live;

/**
 * 検索の対象。
 */
public enum SearchTarget {
    KEYWORD("keyword"),
    KEYWORD_AND_TAG("keyword_and_tag"),
    TAG("tag");

    private final String value;

    SearchTarget(String value) {
        this.value = value;
    }

    /**
     * @return APIに送る値
     */
    public String getValue() {
        return value;
    }
}
