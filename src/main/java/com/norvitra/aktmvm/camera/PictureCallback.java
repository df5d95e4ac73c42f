/*
 * Receives a saved image's bytes together with the path it was written to.
 */
package com.norvitra.aktmvm.camera;

public interface PictureCallback {
    void onImageSaved(byte[] imageData, String path);
}
