/*
 * Wraps a SurfaceView and forwards its holder lifecycle callbacks to the owning CameraPreview. A
 * Camera or a MediaRecorder can then draw its preview onto that same surface.
 */
package com.norvitra.aktmvm.camera;

import android.media.MediaRecorder;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.io.IOException;

/**
 * PreviewTarget implementation that is
 * based on SurfaceView
 */
class PreviewSurface implements SurfaceHolder.Callback, PreviewTarget {
    private final CameraPreview host;
    private SurfaceView surfaceView = null;
    private SurfaceHolder surfaceHolder = null;

    PreviewSurface(CameraPreview host) {
        this.host = host;

        surfaceView = new SurfaceView(host.getContext());

        surfaceHolder = surfaceView.getHolder();
        // Registering in the constructor means surface creation, resizing and destruction reach
        // the host from the first layout onward.
        surfaceHolder.addCallback(this);
    }

    @Override
    public View getView() {
        return (surfaceView);
    }

    @Override
    public void attach(android.hardware.Camera camera) throws IOException {
        // Camera.setPreviewDisplay throws IOException when the surface is unavailable or
        // unsuitable, so attaching is meant for after the host sees onSurfaceCreated.
        camera.setPreviewDisplay(surfaceHolder);
    }

    @Override
    public void attach(MediaRecorder recorder) {
        recorder.setPreviewDisplay(surfaceHolder.getSurface());
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
        // Only the new size is passed on; format and holder are dropped.
        host.onSurfaceChanged(width, height);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        host.onSurfaceCreated();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        host.onSurfaceDestroyed();
    }
}
