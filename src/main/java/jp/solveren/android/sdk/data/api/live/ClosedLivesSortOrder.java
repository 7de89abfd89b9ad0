/*
 * Counting period for the closed-program ranking. getValue gives the lowercase string that
 * getClosedLivesRanking sends as sort_order.
 */
package jp.solveren.android.sdk.data.api.live;

/**
 * 終了した番組のランキングの並び順。集計する期間の来場者数の多い順に並ぶ。
 */
public enum ClosedLivesSortOrder {
    DAILY("daily"),
    WEEKLY("weekly"),
    MONTHLY("monthly");

    private final String value;

    ClosedLivesSortOrder(String value) {
        this.value = value;
    }

    /**
     * @return APIに送る値
     */
    public String getValue() {
        return value;
    }
}
