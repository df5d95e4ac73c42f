package com.norvitra.aktmvm.camera;

/**
 * Defines a set of error codes
 * for camera failures
 */
public enum CameraError {
    /**
     * Camera API reported no cameras
     * on the device
     */
    NO_CAMERAS_REPORTED(1),

    /**
     * Any other camera failure
     */

    UNKNOWN(2);

    /**
     * Numeric code per constant: 1 for no cameras, 2 for anything else.
     */
    int code;

    CameraError(int code) {
        this.code = code;
    }
}
