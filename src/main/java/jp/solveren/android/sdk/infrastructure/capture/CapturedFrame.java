package jp.solveren.android.sdk.infrastructure.capture;

/**
 * One frame of the capture, filled by the renderer in native_afterRender.
 */
public final class CapturedFrame {
    /**
     * The frame's pixels, RGBA, row by row.
     */
    public static final class Buffer {
        /**
         * Null until the renderer fills it, and again after release().
         */
        private byte[] data;

        /**
         * Null once released.
         */
        public synchronized byte[] getData() {
            return data;
        }

        /**
         * Later getData() calls return null, so readers must check before using the pixels.
         */
        public synchronized void release() {
            data = null;
        }
    }

    private final Buffer buffer = new Buffer();
    /**
     * Size of the pixels in the buffer: width * height * 4 bytes for RGBA.
     */
    private int width;
    private int height;
    private long timestamp;

    public Buffer getBuffer() {
        return buffer;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Milliseconds since the capture started, from the frame's number and the frame rate.
     */
    public long getTimestamp() {
        return timestamp;
    }
}
