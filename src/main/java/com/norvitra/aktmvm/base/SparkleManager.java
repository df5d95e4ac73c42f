/*
 * Keeps up to 25 live sparkles over an area whose size comes from setSize: each update ages and
 * drops expired sparkles, then may spawn one new one, and draw paints them all with one shared
 * Paint. The two sparkle bitmaps are static, loaded once and shared by every instance. update does
 * nothing until setSize gives a nonzero width; release empties and drops the list, after which
 * draw does nothing.
 */
package com.norvitra.aktmvm.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.norvitra.aktmvm.R;

import java.util.ArrayList;
import java.util.Random;

class SparkleManager {
    private static Bitmap kira4Bitmap;
    private static Bitmap kira8Bitmap;
    Random random;
    int spawnCountdown;
    Paint paint;
    private int width = 0;
    private int height = 0;
    private ArrayList sparkles = new ArrayList();

    public SparkleManager(Context context) {
        // Decoded once per process through the application context and reused by later instances.
        if (kira4Bitmap == null) {
            kira4Bitmap = loadBitmap(context, R.drawable.kira4);
        }
        if (kira8Bitmap == null) {
            kira8Bitmap = loadBitmap(context, R.drawable.kira8);
        }
        this.random = new Random();
        this.spawnCountdown = 0;
        this.paint = new Paint();
        this.paint.setFilterBitmap(true);
    }

    private Bitmap loadBitmap(Context context, int resId) {
        return BitmapFactory.decodeResource(context
                .getApplicationContext().getResources(), resId);
    }

    private Sparkle nextSparkle() {
        // The countdown grows by 30 to 119 per call and a sparkle appears once it reaches 200, so
        // spawns come every 2 to 7 calls (119 + 119 is enough, while 6 × 30 = 180 is not).
        this.spawnCountdown += 30 + this.random.nextInt(90);
        Sparkle sparkle;
        if (this.spawnCountdown < 200) {
            sparkle = null;
        } else {
            this.spawnCountdown = 0;
            int i1 = this.random.nextInt(2);
            Bitmap bitmap;
            if (i1 == 0) {
                bitmap = kira4Bitmap;
            } else {
                bitmap = kira8Bitmap;
            }
            int i2 = bitmap.getWidth();
            int i3 = bitmap.getHeight();
            // For width 480 and a 40-pixel bitmap, x ranges from 20 to 459; the area must be wider
            // and taller than the bitmap, since nextInt needs a positive bound.
            int i4 = this.random.nextInt(this.width - i2) + i2 / 2;
            int i5 = this.random.nextInt(this.height - i3) + i3 / 2; //上下
            // Random starting angle of 0 to 44 degrees and a peak scale percent of 91 to 100.
            int i6 = this.random.nextInt(45);
            int i7 = 91 + this.random.nextInt(10);
            sparkle = new Sparkle(this, bitmap, i1, i4, i5, i6, i7);
        }
        return sparkle;
    }

    public void release() {
        this.sparkles.clear();
        this.sparkles = null;
        this.random = null;
    }

    public void setSize(int newWidth, int newHeight) {
        this.width = newWidth;
        this.height = newHeight;
    }

    public void draw(Canvas canvas) {
        // The null check lets draw run after release.
        if (this.sparkles != null) {
            int i = this.sparkles.size();
            for (int j = 0; j < i; j++) {
                ((Sparkle) this.sparkles.get(j)).draw(canvas);
            }
        }
    }

    public void update() {
        // Width 0 means setSize has not yet given a real size, so no sparkle is aged or spawned.
        if (this.width == 0) {
            return;
        }
        int i = this.sparkles.size();
        int j = 0;
        for (int k = 0; k < i; k++) {
            // index shifts back by the number of sparkles already removed
            int m = k - j;
            Sparkle sparkle = (Sparkle) this.sparkles.get(m);
            boolean bool = sparkle.update();
            if (bool) {
                this.sparkles.remove(m);
                j++;
            }
        }
        // At most one new sparkle per update, and none while 25 are alive.
        if (this.sparkles.size() < 25) {
            Sparkle newSparkle = nextSparkle();
            if (newSparkle != null) {
                this.sparkles.add(newSparkle);
            }
        }
    }
}
