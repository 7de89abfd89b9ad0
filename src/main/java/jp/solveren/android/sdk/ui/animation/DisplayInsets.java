/*
 * Immutable holder of three sizes passed in by the caller: the screen width, the screen height and
 * the status bar height. Nothing here computes or checks them.
 */
package jp.solveren.android.sdk.ui.animation;

/**
 * 画面の使える大きさとステータスバーの高さ。
 */
public final class DisplayInsets {

    private final int screenWidth;
    private final int screenHeight;
    private final int statusBarHeight;

    public DisplayInsets(int screenWidth, int screenHeight, int statusBarHeight) {
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.statusBarHeight = statusBarHeight;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    /**
     * The height below the status bar.
     */
    public int getScreenHeight() {
        return screenHeight;
    }

    public int getStatusBarHeight() {
        return statusBarHeight;
    }
}
