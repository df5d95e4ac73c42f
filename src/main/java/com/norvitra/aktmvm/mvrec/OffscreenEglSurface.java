/*
 * Renders frames from a SurfaceTexture into an off-screen EGL pbuffer and copies the result into
 * an Android Bitmap. The constructor creates the EGL display, context and pbuffer and makes them
 * current, then builds the external texture and the Surface that producers write to. A caller
 * waits in awaitFrame for onFrameAvailable, which may arrive on another thread, then draws with
 * drawTexture and copies pixels out with readFrameInto. All GL work needs the context current on
 * the calling thread, and release leaves the object unusable.
 */
package com.norvitra.aktmvm.mvrec;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.GLES20;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class OffscreenEglSurface implements SurfaceTexture.OnFrameAvailableListener {
    // egl objects
    private EGL10 egl;
    private EGLDisplay eglDisplay = EGL10.EGL_NO_DISPLAY;
    private EGLContext eglContext = EGL10.EGL_NO_CONTEXT;
    private EGLSurface eglSurface = EGL10.EGL_NO_SURFACE;

    // frame available syncronization objects
    private Object frameLock = new Object();
    /**
     * True from a frame's arrival until awaitFrame consumes it; only one pending frame is allowed.
     */
    private boolean frameAvailable;

    // the texture-renderer
    private OesTextureRenderer renderer;

    // the gl surface
    private Surface surface;

    // surface to get data from
    private SurfaceTexture surfaceTexture;

    // buffer for OpenGL-ES PixelData
    private ByteBuffer pixelBuffer;

    int width;
    int height;
    int pixelCount;
    /**
     * Reused output array of width*height ints, overwritten on each readFrameInto.
     */
    public int[] pixels;

    private Paint swapPaint;
    /**
     * Selects the red/blue swap: true draws through swapPaint on a Canvas, false swaps in a Java
     * loop. It starts true, so the Canvas path is timed first.
     */
    private boolean swapChannels = true;

    private boolean timingMeasured = false;
    private long startTime;
    private long canvasDuration = -1;
    private long glDuration = -1;

    public OffscreenEglSurface(int w, int h) {
        if (w <= 0 || h <= 0) throw new IllegalArgumentException();
        this.egl = (EGL10)EGLContext.getEGL();
        this.width = w;
        this.height = h;
        this.pixelCount = w * h;
        initEgl();
        // The context must be current before initTexture, because the renderer setup and texture
        // creation issue GL calls.
        makeCurrent();
        initTexture();

        this.swapPaint = new Paint();
        // Color matrix that swaps red and blue and keeps green and alpha. The first row takes blue
        // into red, and the third takes red into blue.
        float[] mat =
            new float[]{
                0,
                0,
                1,
                0,
                0,
                0,
                1,
                0,
                0,
                0,
                1,
                0,
                0,
                0,
                0,
                0,
                0,
                0,
                1,
                0,};
        ColorMatrix buffer = new ColorMatrix(mat);
        this.swapPaint.setColorFilter(new ColorMatrixColorFilter(buffer));
    }

    private void checkEglError(String msg) {
        int error;
        if ((error = egl.eglGetError()) != EGL10.EGL_SUCCESS) {
            throw new RuntimeException(msg + ": EGL error: 0x" + Integer.toHexString(error));
        }
    }

    private void initTexture() {
        renderer = new OesTextureRenderer();
        renderer.init();
        // The SurfaceTexture wraps the renderer's texture; frames written to surface land in it
        // and trigger onFrameAvailable.
        surfaceTexture = new SurfaceTexture(renderer.getTextureId());
        surfaceTexture.setOnFrameAvailableListener(this);
        surface = new Surface(surfaceTexture);

        // Four bytes per RGBA pixel. Little-endian order makes each int read back as 0xAABBGGRR.
        pixelBuffer = ByteBuffer.allocateDirect(width * height * 4);
        pixelBuffer.order(ByteOrder.LITTLE_ENDIAN);
        pixels = new int[width * height];
    }

    private void initEgl() {
        eglDisplay = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        if (eglDisplay == EGL10.EGL_NO_DISPLAY) {
            throw new RuntimeException("unable to get EGL14 display");
        }
        int[] version = new int[2];
        if (!egl.eglInitialize(eglDisplay, version)) {
            eglDisplay = null;
            throw new RuntimeException("unable to initialize EGL14");
        }

        // Configure EGL for pbuffer and OpenGL ES 2.0, 8 bits per RGBA channel.
        int[] attribList = {
            EGL10.EGL_RED_SIZE,
            8,
            EGL10.EGL_GREEN_SIZE,
            8,
            EGL10.EGL_BLUE_SIZE,
            8,
            EGL10.EGL_ALPHA_SIZE,
            8,
            EGL10.EGL_RENDERABLE_TYPE,
            4,
            EGL10.EGL_SURFACE_TYPE,
            EGL10.EGL_PBUFFER_BIT,
            EGL10.EGL_NONE
        };
        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfigs = new int[1];
        if (!egl.eglChooseConfig(eglDisplay,
                                 attribList,
                                 configs,
                                 configs.length,
                                 numConfigs)) {
            throw new RuntimeException(
                "unable to find RGB888+recordable ES2 EGL config");
        }

        // Configure context for OpenGL ES 2.0.
        int[] attrib_list = {
            EGL14.EGL_CONTEXT_CLIENT_VERSION,
            2,
            EGL10.EGL_NONE
        };
        eglContext = egl.eglCreateContext(eglDisplay,
                                          configs[0],
                                          EGL10.EGL_NO_CONTEXT,
                                          attrib_list);
        checkEglError("eglCreateContext");
        if (eglContext == null) {
            throw new RuntimeException("null context");
        }

        // Create a pbuffer surface.
        int[] surfaceAttribs = {
            EGL14.EGL_WIDTH,
            width,
            EGL14.EGL_HEIGHT,
            height,
            EGL10.EGL_NONE
        };
        // The pbuffer has the same size as the output, so glReadPixels below covers it exactly.
        eglSurface = egl.eglCreatePbufferSurface(eglDisplay,
                                                 configs[0],
                                                 surfaceAttribs);
        checkEglError("eglCreatePbufferSurface");
        if (eglSurface == null) {
            throw new RuntimeException("surface was null");
        }
    }

    public void release() {
        if (eglDisplay != EGL10.EGL_NO_DISPLAY) {
            egl.eglDestroySurface(eglDisplay, eglSurface);
            egl.eglDestroyContext(eglDisplay, eglContext);
            egl.eglMakeCurrent(eglDisplay,
                                   EGL10.EGL_NO_SURFACE,
                                   EGL10.EGL_NO_SURFACE,
                                   EGL10.EGL_NO_CONTEXT);
            egl.eglTerminate(eglDisplay);
        }
        eglDisplay = EGL10.EGL_NO_DISPLAY;
        eglContext = EGL10.EGL_NO_CONTEXT;
        eglSurface = EGL10.EGL_NO_SURFACE;

        surface.release();

        // After this the object cannot be reused, since the renderer, buffers and surfaces are
        // gone.
        renderer = null;
        surface = null;
        surfaceTexture = null;
        pixelBuffer = null;
        pixels = null;
    }

    public void readFrameInto(Bitmap targetBitmap) {
        // Reads from the surface of the context current on this thread, so drawTexture must have
        // run there first.
        GLES20.glReadPixels(0,
                            0,
                            width,
                            height,
                            GLES20.GL_RGBA,
                            GLES20.GL_UNSIGNED_BYTE,
                            pixelBuffer);
        // asIntBuffer starts at the buffer's position, so the position is reset to 0 before
        // copying.
        pixelBuffer.rewind();

        int[] data = pixels;
        pixelBuffer.asIntBuffer().get(data);

        // Red and blue have to be swapped for the Bitmap.
        // Both ways are timed once and the faster one is kept.

        if (!timingMeasured) {
            startTime = System.currentTimeMillis();
        }

        // Both paths need a mutable targetBitmap.
        if (!swapChannels) {
            int i = 0, len = this.pixelCount, v;
            while (i < len) {
                v = data[i];
                // Swaps the low and third bytes, turning 0xAABBGGRR into 0xAARRGGBB. For example,
                // opaque red read from GL as 0xFF0000FF becomes 0xFFFF0000.
                data[i] =
                ((v & 0x000000FF) << 16)
                | (v & 0xFF00FF00)
                | ((v & 0x00FF0000) >> 16);
                i++;
            }
            targetBitmap.setPixels(data, 0, width, 0, 0, width, height);
        } else {
            Canvas cv = new Canvas(targetBitmap);
            // Draws the int array through swapPaint, so the color filter swaps red and blue.
            cv.drawBitmap(data, 0, width, 0.0f, 0.0f, width, height, true, swapPaint);
        }

        // The first call times the Canvas path into canvasDuration and flips to the loop; the next
        // call times the loop into glDuration. With 12 ms and 8 ms, swapChannels becomes false and
        // the loop is kept. A 0 ms reading fails the > 0 test, so the paths keep alternating until
        // both read at least 1 ms.
        if (!timingMeasured) {
            if (swapChannels) {
                canvasDuration = System.currentTimeMillis() - startTime;
            } else {
                glDuration = System.currentTimeMillis() - startTime;
            }
            if ((canvasDuration > 0) && (glDuration > 0)) {
                // faster option found
                swapChannels = canvasDuration < glDuration;
                timingMeasured = true;
            } else {
                // test next variant
                swapChannels = !swapChannels;
            }
        }
    }

    /**
     * Delegates to the renderer with the SurfaceTexture and the invert flag; call it after
     * awaitFrame has latched a frame.
     */
    public void drawTexture(boolean invert) {
        renderer.draw(surfaceTexture, invert);
    }

    public void makeCurrent() {
        if (!egl.eglMakeCurrent(eglDisplay,
                            eglSurface,
                            eglSurface,
                            eglContext)) {
            throw new RuntimeException("eglMakeCurrent failed");
        }
    }

    public Surface getSurface() {
        return surface;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void awaitFrame() {
        synchronized (frameLock) {
            while (!frameAvailable) {
                try {
                    // Each wait is capped at 75 seconds. Waking without a frame, by timeout or a
                    // spurious wake, throws instead of looping again.
                    frameLock.wait(75000);
                    if (!frameAvailable) {
                        throw new RuntimeException("frame wait timed out");
                    }
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
            // Cleared before updateTexImage so the next onFrameAvailable is accepted.
            frameAvailable = false;
        }
        renderer.checkEglError("before updateTexImage");
        // Latches the newest frame into the texture; this needs the EGL context current on the
        // calling thread.
        surfaceTexture.updateTexImage();
    }

    @Override
    public void onFrameAvailable(SurfaceTexture texture) {
        synchronized (frameLock) {
            // A second arrival before awaitFrame took the first one throws, so producers must wait
            // for each frame to be consumed.
            if (frameAvailable) {
                throw new RuntimeException(
                    "mFrameAvailable already set, frame could be dropped");
            }
            frameAvailable = true;
            frameLock.notifyAll();
        }
    }
}
