package jp.solveren.android.sdk.ui.common;

/**
 * 戻るキーを自分で処理できる画面。
 */
public interface BackPressHandler {

    /**
     * 戻るキーを処理する。
     *
     * @return 処理した時はtrue、DialogViewManagerに任せる時はfalse
     */
    boolean handleBackPress();
}
