package jp.solveren.android.sdk.infrastructure.capture;

/**
 * The device camera whose preview the renderer draws, by its android.hardware.Camera id.
 */
public class CameraSession {
    /**
     * Passed to android.hardware.Camera as given; nothing here checks it.
     */
    private final int cameraId;

    public CameraSession(int cameraId) {
        this.cameraId = cameraId;
    }

    public int getCameraId() {
        return cameraId;
    }
}
