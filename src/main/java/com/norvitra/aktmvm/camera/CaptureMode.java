package com.norvitra.aktmvm.camera;

/**
 * Enum to configure between video and picture
 * capture modes
 */

public enum CaptureMode {
    /**
     * Only supports still pictures
     */

    STILL_ONLY,

    /**
     * Only supports videos
     */

    VIDEO_ONLY,

    /**
     * Supports both still pictures
     * and videos
     */

    ANY
}
