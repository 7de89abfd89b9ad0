package jp.solveren.android.sdk.infrastructure.capture;

import android.graphics.Rect;

/**
 * The capture rectangle is the part of the screen that is captured; the display rectangle is where
 * it lands in the capture size.
 */
public class Viewport {
    private final Rect captureRect;
    private final Rect displayRect;

    /**
     * The whole of a width x height screen fills the whole capture.
     */
    public Viewport(int width, int height) {
        captureRect = new Rect(0, 0, width, height);
        displayRect = new Rect(captureRect);
    }

    public Viewport(Viewport viewport) {
        captureRect = new Rect(viewport.captureRect);
        displayRect = new Rect(viewport.displayRect);
    }

    /**
     * An empty region gives the same viewport as the capture size alone. Otherwise the region's
     * rectangle, turned by its orientation, is scaled with its aspect kept and centered inside the
     * largest area of the thumbnail's aspect that the capture size holds.
     */
    public Viewport(CaptureRegion region, int captureWidth, int captureHeight, int thumbWidth, int thumbHeight) {
        // An empty region ignores the thumbnail size and fills the whole capture.
        if (region.isEmpty()) {
            captureRect = new Rect(0, 0, captureWidth, captureHeight);
            displayRect = new Rect(captureRect);
        } else {
            captureRect = new Rect(region.rect);
            // The thumbnail-shaped area inside the capture. Example: capture 1280x720 and
            // thumbnail 4:3 give 960x720 at left 160.
            Rect area = fit(thumbWidth, thumbHeight, new Rect(0, 0, captureWidth, captureHeight));
            // At 90 or 270 degrees the region's height becomes the displayed width, so the aspect
            // is swapped. A negative multiple of 90 such as -90 also counts as swapped.
            if (region.getOrientation() % 180 != 0) {
                displayRect = fit(captureRect.height(), captureRect.width(), area);
            } else {
                displayRect = fit(captureRect.width(), captureRect.height(), area);
            }
        }
    }

    public Rect getCaptureRect() {
        return captureRect;
    }

    public Rect getDisplayRect() {
        return displayRect;
    }

    /**
     * The largest rectangle of the aspect width:height centered in the box, or the whole box when
     * the aspect has no size.
     */
    private static Rect fit(int width, int height, Rect box) {
        // Also keeps a zero height or width out of the divisions below.
        if (width <= 0 || height <= 0) {
            return new Rect(box);
        }
        int w = box.width();
        int h = box.height();
        // Compares w/h with width/height as cross products in long, so large sizes cannot overflow
        // int.
        if ((long) w * height > (long) h * width) {
            // Box too wide: keep its height and narrow the width. Example: box 1280x720, aspect
            // 4:3, 1280*3 > 720*4, so w = 720*4/3 = 960.
            w = (int) ((long) h * width / height);
        } else {
            h = (int) ((long) w * height / width);
        }
        // Integer division rounds down, so an odd spare pixel ends up on the right or bottom.
        // Example: left = 0 + (1280 - 960) / 2 = 160.
        int left = box.left + (box.width() - w) / 2;
        int top = box.top + (box.height() - h) / 2;
        return new Rect(left, top, left + w, top + h);
    }
}
