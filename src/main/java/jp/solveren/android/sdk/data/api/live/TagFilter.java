/*
 * How search matches tags, sent as the tag_filter query parameter by each constant's string value.
 */
package jp.solveren.android.sdk.data.api.live;

/**
 * タグの一致のさせ方。
 */
public enum TagFilter {
    PARTIAL("partial"),
    EXACT("exact");

    private final String value;

    TagFilter(String value) {
        this.value = value;
    }

    /**
     * @return APIに送る値
     */
    public String getValue() {
        return value;
    }
}
