/*
 * Broadcast-state filter for search, sent as the filter query parameter using each constant's
 * lowercase string.
 */
package jp.solveren.android.sdk.data.api.live;

/**
 * 検索する番組の放送状態。
 */
public enum SearchFilter {
    ALL("all"),
    ON_AIR("on_air"),
    CLOSED("closed");

    private final String value;

    SearchFilter(String value) {
        this.value = value;
    }

    /**
     * @return APIに送る値
     */
    public String getValue() {
        return value;
    }
}
