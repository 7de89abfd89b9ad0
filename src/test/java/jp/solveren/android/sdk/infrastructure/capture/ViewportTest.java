/*
 * Checks the capture and display rectangles that Viewport derives from a region, an orientation, a
 * 512 × 288 capture size and a thumbnail size.
 */
package jp.solveren.android.sdk.infrastructure.capture;

import static org.junit.Assert.assertEquals;

import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewportTest {
    private static Viewport viewport(Rect region, int orientation, int thumbWidth, int thumbHeight) {
        return new Viewport(new CaptureRegion(region, orientation, false, false), 512, 288, thumbWidth, thumbHeight);
    }

    @Test
    public void anEmptyRegionCapturesTheWholeSize() {
        Viewport viewport = viewport(new Rect(), 0, 120, 90);
        assertEquals(new Rect(0, 0, 512, 288), viewport.getCaptureRect());
        assertEquals(new Rect(0, 0, 512, 288), viewport.getDisplayRect());
    }

    @Test
    public void aRegionLandsWithItsAspectInTheThumbnailsAspect() {
        Rect region = new Rect(100, 50, 500, 350);
        // The 400 × 300 region is 4:3, so at the full height of 288 it is 384 wide, centred at
        // (512 − 384) / 2 = 64.
        Viewport wide = viewport(region, 0, 160, 90);
        assertEquals(region, wide.getCaptureRect());
        assertEquals(new Rect(64, 0, 448, 288), wide.getDisplayRect());

        Viewport standard = viewport(new Rect(0, 0, 1280, 720), 0, 120, 90);
        // A 4:3 thumbnail narrows the area to 384 × 288, and a 16:9 region inside it is 216 high,
        // from (288 − 216) / 2 = 36.
        assertEquals(new Rect(64, 36, 448, 252), standard.getDisplayRect());

        // At orientation 90 the region counts as 400 × 300 for display, while the capture rect
        // stays unturned.
        Viewport turned = viewport(new Rect(0, 0, 300, 400), 90, 160, 90);
        assertEquals(new Rect(0, 0, 300, 400), turned.getCaptureRect());
        assertEquals(new Rect(64, 0, 448, 288), turned.getDisplayRect());
    }
}
