package com.norvitra.aktmvm.camera;

/**
 * Settings shared by every camera host: the inclusive range of picture heights that
 * CameraUtils.getOptimalPictureSize may choose from. By default every height is allowed.
 */
public class CameraSettings {
    private static CameraSettings instance = null;

    private int maxPictureHeight = Integer.MAX_VALUE;
    private int minPictureHeight = 0;

    public static synchronized CameraSettings getInstance() {
        if (instance == null) {
            instance = new CameraSettings();
        }
        return instance;
    }

    public int getMaxPictureHeight() {
        return maxPictureHeight;
    }

    public int getMinPictureHeight() {
        return minPictureHeight;
    }
}
