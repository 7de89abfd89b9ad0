/*
 * Start-time window for search results, sent as the period query parameter using each constant's
 * string value.
 */
package jp.solveren.android.sdk.data.api.live;

/**
 * 検索する番組の開始時期。
 */
public enum SearchPeriod {
    ALL("all"),
    PAST_DAY("past_day"),
    PAST_WEEK("past_week");

    private final String value;

    SearchPeriod(String value) {
        this.value = value;
    }

    /**
     * @return APIに送る値
     */
    public String getValue() {
        return value;
    }
}
