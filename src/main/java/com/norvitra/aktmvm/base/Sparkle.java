/*
 * One fading, rotating sprite owned by SparkleManager, which creates it at a random position and
 * then calls update each frame and draw while it lives. Its life runs two seconds from
 * construction: alpha and scale rise then fall while the rotation turns steadily backward, and it
 * draws through the manager's shared paint.
 */
package com.norvitra.aktmvm.base;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.SystemClock;

class Sparkle {
    final SparkleManager owner;
    public int alpha;
    public float scale;
    public float baseRotation;
    public float maxScale;
    public float x;
    public float y;
    public float bitmapWidth;
    public float bitmapHeight;
    private Bitmap bitmap;
    private long startTime;
    private float rotation;

    public Sparkle(SparkleManager parent, Bitmap bitmap, int type, int x, int y, int angle, int percent) {
        this.owner = parent;
        // Scale and alpha start at zero, so a draw before the first update renders nothing.
        this.scale = 0.0f;
        this.alpha = 0;
        this.bitmap = bitmap;
        this.x = x;
        this.y = y;
        this.baseRotation = angle;
        // A percent of 91 to 100, as SparkleManager passes, gives a peak of 0.91 to 1.0.
        this.maxScale = (percent / 100.0f);
        this.bitmapWidth = bitmap.getWidth();
        this.bitmapHeight = bitmap.getHeight();
        this.startTime = SystemClock.uptimeMillis();
        this.rotation = this.baseRotation;
    }

    public void draw(Canvas canvas) {
        Matrix matrix = new Matrix();
        // Scale and rotate about the bitmap centre, then move its top-left corner to (x, y).
        matrix.postScale(this.scale, this.scale, this.bitmapWidth / 2.0f,
                this.bitmapHeight / 2.0f);
        matrix.postRotate(this.rotation, 0.5f * this.bitmapWidth,
                0.5f * this.bitmapHeight);
        matrix.postTranslate(this.x, this.y);
        // The paint is shared by all sparkles, so alpha is set again before each draw.
        this.owner.paint.setAlpha(this.alpha);
        canvas.drawBitmap(this.bitmap, matrix, this.owner.paint);
    }

    // Fades in for the first second and out for the next; returns true once expired
    public boolean update() {
        boolean bool = false;
        long l = 2000L;
        long timeDifference = SystemClock.uptimeMillis() - this.startTime;
        // From 2000 ms on, nothing is updated and the manager removes the sparkle.
        if (timeDifference >= l) {
            bool = true;
        } else {
            // Rotation goes from baseRotation down to 45 degrees less over two seconds; at 500 ms
            // it is baseRotation minus 11.25.
            this.rotation = (this.baseRotation - 45.0f * (float) timeDifference
                    / (float) l);
            if (timeDifference <= l / 2L) {
                this.alpha = (int) ((float) timeDifference / 1000.0f * 255.0f);
                // At 500 ms with maxScale 0.95, alpha is 127 and scale is 0.9 + 0.5 * 0.95 * 0.1 =
                // 0.9475; at 1000 ms alpha peaks at 255.
                this.scale = ((float) timeDifference / 1000.0f * this.maxScale * 0.1f + 0.9f);
            } else {
                this.alpha = (int) ((float) (l - timeDifference) / 1000.0f * 255.0f);
                this.scale = ((float) (l - timeDifference) / 1000.0f * this.maxScale * 0.1f + 0.9f);
            }
        }
        return bool;
    }
}
