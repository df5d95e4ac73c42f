/*
 * Composes a camera photo into a frame image and writes the result as a JPEG. Callers give the
 * frame and output path with setSource, and may set a rotation and a listener, before calling
 * renderPhoto with the JPEG bytes. renderPhoto scales and rotates the photo, places it by the
 * frame's offsets, draws the frame over it, saves the result and notifies the listener. One Canvas
 * is reused for every render.
 */
package com.norvitra.aktmvm.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class PhotoComposer {

    private FrameData frameData;
    private Canvas canvas;
    private String outputPath;
    private Context context;
    private int rotation = 0;
    private ComposeListener listener;

    public PhotoComposer(Context context) {
        this.context = context;
        this.canvas = new Canvas();
    }

    /**
     * Returns the factor that makes the photo cover 853 x 640: a photo relatively taller than
     * 0.7502931 is fitted by width, otherwise by height. A 1280 x 960 photo has ratio 0.75, so the
     * scale is 640/960 = 0.667 and the width becomes 853.3.
     */
    private float computeScale(Bitmap source) {
        float width = (float) source.getWidth();
        float height = (float) source.getHeight();
        float ratioSrc = height / width;
        float ratioDst = 0.7502931f;
        if (ratioSrc > ratioDst) {
            return 853.0f / width;
        }
        return 640.0f / height;
    }

    /**
     * The listener is called whether or not the write succeeded.
     */
    private void saveBitmap(Bitmap result) {
        try {
            FileOutputStream fos = new FileOutputStream(this.outputPath);
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            result.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
        } catch (FileNotFoundException e) {
            /* ignored */
        } catch (IOException e) {
            /* ignored */
        }
        if (this.listener != null) {
            this.listener.onComposed();
        }
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setSource(FrameData frameData, String outputPath) {
        this.frameData = frameData;
        this.outputPath = outputPath;
    }

    public void setListener(ComposeListener listener) {
        this.listener = listener;
    }

    /**
     * Requires setSource first. The decoded source and the frame bitmap from getFnameBitmap are
     * recycled here, as are the intermediate bitmaps.
     */
    public void renderPhoto(byte[] jpegData) {
        int offX = (int) this.frameData.getDx();
        int offY = (int) this.frameData.getDy();
        int angle = (int) this.frameData.getAngle();
        float userScale = this.frameData.getScale();

        Bitmap source = BitmapFactory.decodeByteArray(jpegData, 0, jpegData.length);
        float fitScale = computeScale(source);
        // The photo turns by the composer's rotation minus the frame angle, e.g. rotation 90 and
        // angle 15 give 75 degrees.
        int totalRotation = (this.rotation + -angle);

        int longEdge;
        int shortEdge;
        if (source.getWidth() > source.getHeight()) {
            longEdge = source.getWidth();
            shortEdge = source.getHeight();
        } else {
            longEdge = source.getHeight();
            shortEdge = source.getWidth();
        }

        // How far the fitted photo exceeds 853 x 640, times the user scale; a 1280 x 960 photo at
        // scale 1 gives about 0.33 and 0.
        double scaledW = (double) ((longEdge * fitScale - 853.0f) * userScale);
        double scaledH = (double) ((shortEdge * fitScale - 640.0f) * userScale);

        Bitmap frame = this.frameData.getFnameBitmap(this.context);
        Bitmap composite = Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888);
        this.canvas.setBitmap(composite);

        Matrix transform = new Matrix();
        transform.setScale(fitScale * userScale, fitScale * userScale, 0.0f, 0.0f);
        // The scale is about the origin and the rotation about half the unscaled size;
        // createBitmap returns a bitmap sized to the transformed bounds.
        transform.postRotate((float) totalRotation, source.getWidth() / 2, source.getHeight() / 2);
        Bitmap rotated = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), transform, true);
        source.recycle();

        double rad = ((double) angle * 3.141592653589793d) / 180.0d;
        double cosT = Math.abs(Math.cos(rad));
        double sinT = Math.abs(Math.sin(rad));
        // At angle 0, cos is 1 and sin is 0, so drawX = dx - scaledH/2 and drawY = dy - scaledW/2.
        int drawX = offX - (int) (((cosT * scaledH) / 2.0d) + ((sinT * scaledW) / 2.0d));
        int drawY = offY - (int) (((sinT * scaledH) / 2.0d) + ((cosT * scaledW) / 2.0d));

        // The photo is drawn first and the frame over it, so the frame's opaque parts cover the
        // photo.
        Paint paint = new Paint(1);
        this.canvas.drawBitmap(rotated, (float) drawX, (float) drawY, paint);
        rotated.recycle();
        this.canvas.drawBitmap(frame, 0.0f, 0.0f, new Paint());
        frame.recycle();

        saveBitmap(composite);
        composite.recycle();
    }
}
