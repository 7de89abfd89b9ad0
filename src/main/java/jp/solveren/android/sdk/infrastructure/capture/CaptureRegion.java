package jp.solveren.android.sdk.infrastructure.capture;

import android.graphics.Rect;

/**
 * The part of the screen to capture, in screen pixels, with the orientation (0, 90, 180 or 270
 * degrees) and the flips the renderer applies to it. An empty region captures the whole screen.
 */
public class CaptureRegion {
    /**
     * Package-private so Viewport can read it directly. It is always this object's own copy.
     */
    final Rect rect;
    private final int orientation;
    private final boolean flipX;
    private final boolean flipY;

    /**
     * Empty rectangle, no rotation, no flip: the whole screen.
     */
    public CaptureRegion() {
        this(new Rect(), 0, false, false);
    }

    public CaptureRegion(Rect rect, int orientation, boolean flipX, boolean flipY) {
        // Copied, so later changes to the caller's Rect do not move the region.
        this.rect = new Rect(rect);
        this.orientation = orientation;
        this.flipX = flipX;
        this.flipY = flipY;
    }

    public CaptureRegion(CaptureRegion region) {
        this(region.rect, region.orientation, region.flipX, region.flipY);
    }

    public boolean isEmpty() {
        return rect.isEmpty();
    }

    public int getOrientation() {
        return orientation;
    }

    public boolean isFlipX() {
        return flipX;
    }

    public boolean isFlipY() {
        return flipY;
    }
}
