package jp.solveren.android.sdk.infrastructure.camera;

import android.hardware.Camera;

/**
 * A device camera's preview frames for the renderer: set it as the camera's preview callback, and
 * it keeps the latest frame.
 */
public final class CameraDevice implements Camera.PreviewCallback {
    private final CameraLens lens;
    private final int previewFormat;
    /**
     * Null until the camera delivers its first preview frame.
     */
    private byte[] frame;
    private int position = 0;

    /**
     * @param previewFormat the camera's preview format, an android.graphics.ImageFormat value
     */
    public CameraDevice(CameraLens lens, int previewFormat) {
        this.lens = lens;
        this.previewFormat = previewFormat;
    }

    @Override
    public synchronized void onPreviewFrame(byte[] data, Camera camera) {
        // Keeps the camera's array by reference. The frame and its count change together under the
        // lock.
        frame = data;
        position++;
    }

    public CameraLens getLens() {
        return lens;
    }

    public int getPreviewFormat() {
        return previewFormat;
    }

    /**
     * The latest frame, or null before the first one.
     */
    public synchronized byte[] getFrame() {
        return frame;
    }

    /**
     * The number of frames delivered so far, so that the renderer can tell a new frame from one it
     * already has.
     */
    public synchronized int getPosition() {
        // getFrame and getPosition are separate locked calls, so a new frame can arrive between
        // them. Compare counts for change, not order, since the int wraps after Integer.MAX_VALUE
        // frames.
        return position;
    }
}
