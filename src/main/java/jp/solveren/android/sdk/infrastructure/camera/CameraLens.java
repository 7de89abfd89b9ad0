package jp.solveren.android.sdk.infrastructure.camera;

import android.hardware.Camera;

/**
 * The side of the device a camera faces.
 */
public enum CameraLens {
    BACK(Camera.CameraInfo.CAMERA_FACING_BACK),
    FRONT(Camera.CameraInfo.CAMERA_FACING_FRONT);

    private final int facing;

    /**
     * getFacing returns the platform constant, not the ordinal, so reordering the constants
     * changes nothing.
     */
    CameraLens(int facing) {
        this.facing = facing;
    }

    /**
     * The Camera.CameraInfo facing value, the camera type the renderer is given.
     */
    public int getFacing() {
        return facing;
    }
}
