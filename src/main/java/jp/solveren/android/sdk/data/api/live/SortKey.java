/*
 * Ranking criterion sent as sort_key. Its only constant orders programs by view counter.
 */
package jp.solveren.android.sdk.data.api.live;

/**
 * ランキングの並び替えの基準。
 */
public enum SortKey {
    VIEW_COUNTER("view_counter");

    private final String value;

    SortKey(String value) {
        this.value = value;
    }

    /**
     * @return APIに送る値
     */
    public String getValue() {
        return value;
    }
}
