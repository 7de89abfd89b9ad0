package jp.solveren.android.sdk.ui.portal;

/**
 * コミュニティ番組ページのタブ。
 */
public enum CommunityTab {
    /** 終了した番組のランキング */
    RANKING,
    /** 放送中の番組 */
    ON_AIR,
}
