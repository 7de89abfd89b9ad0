/*
 * Its single constant is sent as search's target parameter. The argument must be non-null, since
 * getValue is called on it.
 */
package jp.solveren.android.sdk.data.api.live;

/**
 * 検索の対象。キーワードとタグの両方を探す。
 */
public enum SearchTarget {
    KEYWORD_AND_TAG("keyword_and_tag");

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
