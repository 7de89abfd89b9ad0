/*
 * A page that loads its programs again each time reload is called.
 */
package jp.solveren.android.sdk.ui.portal;

/**
 * ページが選択された時に番組を読み込み直すページ。
 */
public interface ReloadablePage {
    void reload();
}
