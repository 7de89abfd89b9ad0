/*
 * Builds fresh 300 ms TranslateAnimation objects that slide a view horizontally or vertically by
 * one full parent width or height. Every factory reads the same two static fields, so changing
 * them affects every animation created afterwards.
 */
package jp.solveren.android.sdk.ui.animation;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * アプリのSlide型アニメーションのラッパー。
 */
public final class SlideAnimations {

    /**
     * Neither field is final. Changing one alters every factory's output from then on, but
     * animations already returned keep their values.
     */
    private static int relativeType = Animation.RELATIVE_TO_PARENT;
    private static int durationMs = 300;

    /**
     * 右に隠れていたものが左方向への動きで視界に現れるアニメーションです。
     *
     * @return スライドインアニメーション
     */
    public static Animation slideInFromRight() {
        // Arguments come in the order fromX, toX, fromY, toY, each with its type. With
        // RELATIVE_TO_PARENT, 1.0 is one parent width. For a 1080 px parent, the view starts 1080
        // px to the right and ends at its own place.
        Animation slideInFromRight = new TranslateAnimation(relativeType,
                1.0f, relativeType, 0.0f,
                relativeType, 0.0f, relativeType, 0.0f);
        // Each call builds a new instance, so setting the duration here never touches animations
        // handed out earlier.
        slideInFromRight.setDuration(durationMs);
        return slideInFromRight;
    }

    /**
     * 表示されていたものが左方向への動きで視界から消えるアニメーションです。
     *
     * @return スライドアウトアニメーション
     */
    public static Animation slideOutToLeft() {
        // Ends at -1.0, so a view in a 1080 px parent finishes 1080 px to the left of where it
        // started.
        Animation slideOutToLeft = new TranslateAnimation(relativeType,
                0.0f, relativeType, -1.0f,
                relativeType, 0.0f, relativeType, 0.0f);
        slideOutToLeft.setDuration(durationMs);
        return slideOutToLeft;
    }

    /**
     * 左に隠れていたものが右方向への動きで視界に現れるアニメーションです。
     *
     * @return スライドインアニメーション
     */
    public static Animation slideInFromLeft() {
        Animation slideInFromLeft = new TranslateAnimation(relativeType,
                -1.0f, relativeType, 0.0f,
                relativeType, 0.0f, relativeType, 0.0f);
        slideInFromLeft.setDuration(durationMs);
        return slideInFromLeft;
    }

    /**
     * 表示されていたものが右方向への動きで視界から消えるアニメーションです。
     *
     * @return スライドアウトアニメーション
     */
    public static Animation slideOutToRight() {
        Animation slideOutToRight = new TranslateAnimation(relativeType,
                0.0f, relativeType, 1.0f,
                relativeType, 0.0f, relativeType, 0.0f);
        slideOutToRight.setDuration(durationMs);
        return slideOutToRight;
    }

    /**
     * 下に隠れていたものが上方向への動きで視界に現れるアニメーションです。
     *
     * @return スライドインアニメーション
     */
    public static Animation slideInFromBottom() {
        // Only the Y pair moves: the view starts one parent height below and rises to 0.
        Animation slideInFromBottom = new TranslateAnimation(relativeType,
                0.0f, relativeType, 0.0f,
                relativeType, 1.0f, relativeType, 0.0f);
        slideInFromBottom.setDuration(durationMs);
        return slideInFromBottom;
    }

    /**
     * 表示されていたものが下方向への動きで視界から消えるアニメーションです。
     *
     * @return スライドアウトアニメーション
     */
    public static Animation slideOutToBottom() {
        // Reverse of slideInFromBottom: the view moves from 0 to one parent height down.
        Animation slideOutToBottom = new TranslateAnimation(relativeType,
                0.0f, relativeType, 0.0f,
                relativeType, 0.0f, relativeType, 1.0f);
        slideOutToBottom.setDuration(durationMs);
        return slideOutToBottom;
    }

}
