/*
 * Draws a rising, spinning sparkle effect onto a canvas frame by frame. initSetup builds a
 * KiraManager and gives it the screen size. Each drawOnCanvas call has the manager advance every
 * sprite to the given time, drop the expired ones, maybe spawn one more, and then draw the rest.
 * Each Kira works out its position, rotation and fade from its own elapsed time only, so frames
 * can come at any time step. All sprites share one bitmap and one additive xfermode owned by the
 * manager, which release recycles; release assumes initSetup ran first.
 */
package com.norvitra.aktmvm.mvrec.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class RecEffectClass001 extends RecEffectClassBase {
//     ▼環境依存貼り付け部 ==============================================================================================

    /** エフェクトのRES ベースパス*/
    private static final String PATH_EFFECT_BASE = "movie_instruction/idol/";

//     ▲環境依存貼り付け部 ==============================================================================================

    // オブジェクト管理
    private KiraManager mKiraManager = null;

    @Override
    protected void initSetup(Context con, String resName, long startTime, int w, int h) {
        super.initSetup(con, resName, startTime, w, h);

        // Effectを生成
        mKiraManager = new KiraManager(this, con);
        // 画面サイズを設定
        mKiraManager.setScreen(w, h);
    }

    @Override
    protected void release() {
        super.release();

        // This recycles the shared bitmap, so no drawing may follow release.
        mKiraManager.release();
        mKiraManager = null;
    }

    @Override
    public void drawOnCanvas(Canvas canvas, long time) {
        /**
         * エフェクトの描画処理
         */
        // 座標を移動
        mKiraManager.doAnime(time);
        // 描画
        mKiraManager.doDisp(canvas);
    }

    /**
     * キラクラス
     */
    static class Kira {
        private Bitmap kiraBitmap;
        final KiraManager manager;

        public float x;
        public float y;
        public float z;
        public int alpha;
        public float baseRotation;
        public float bitmapWidth;
        private long startTime;
        private float rotation;
        private float currentY;
        private int currentAlpha;

        public static final float MAX_ZOOM = 2.7f;
        public static final float MIN_ZOOM = 0.4f;
        private float moveSpeed;
        private float rotateSpeed;
        private long duration;

        public Kira(KiraManager manager, Bitmap kiraBitmap, long startTime, int x, int y, int res, float z, float rotateSpeed) {
            this.manager = manager;
            // The stored z is scaled by the owner's mScreenRate for drawing, while alpha and speed
            // below use the raw zoom parameter, which shadows the field.
            this.z = z * manager.owner.mScreenRate;
            // Smaller sprites get a higher peak alpha: zoom 0.4 gives 255, 1.55 gives 127 and 2.7
            // gives 0.
            this.alpha = (int) (((MAX_ZOOM - z) * 255) / (MAX_ZOOM - MIN_ZOOM));
            float sizeRate = (z - MIN_ZOOM) + 1f;
            // Larger sprites rise faster, by the square of sizeRate (1 to 3.3): zoom 0.4 gives
            // about 34.8 px/s and 2.7 about 378.8 px/s, both times mScreenRate.
            this.moveSpeed = 34.782608f * sizeRate * sizeRate * manager.owner.mScreenRate;
            this.duration = (long) 2000L;
            this.rotateSpeed = rotateSpeed;
            this.kiraBitmap = kiraBitmap;
            this.x = x;
            this.y = y;
            this.baseRotation = 0f;
            this.bitmapWidth = kiraBitmap.getWidth();
            this.startTime = startTime;
            this.rotation = baseRotation;
            this.currentY = this.y;
            this.currentAlpha = 0;
        }

        public boolean doAnime(long time) {
            boolean ret = false;

            // Once elapsed time reaches the 2000 ms duration, the fields are left as they were and
            // true tells the manager to remove the sprite.
            time -= startTime;
            // 表示期間の終了判定
            if (time >= duration) {
                ret = true;

            } else {
                // 回転更新
                rotation = baseRotation + (((float) time / 1000f) * rotateSpeed);
                // 移動更新
                currentY = y - (time / 1000f) * moveSpeed;

                // アルファ値更新
                long halfTime = duration / 2L;
                // Alpha rises and falls linearly around the midpoint: 0 at 0 ms, the full alpha at
                // 1000 ms, and half of it at 1500 ms.
                currentAlpha = (int) (alpha * (1f - ((float) Math.abs((time - halfTime)) / ((float) halfTime))));
            }
            
            return ret;
        }

        /**
         * キラをキャンバスに描画
         */
        public void doDisp(Canvas canvas) {
            // 拡大縮小や回転などの処理を入れる
            Matrix matrix = new Matrix();
            // Half the scaled width is the pivot on both axes, and the translate puts that point
            // at (x, currentY).
            float tmpAda = (bitmapWidth * z) / 2f;
            matrix.postScale(z, z);
            matrix.postRotate(rotation, tmpAda, tmpAda);
            matrix.postTranslate((x - tmpAda), (currentY - tmpAda));

            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setAlpha(currentAlpha);
            paint.setXfermode(manager.mXfermode);
            canvas.drawBitmap(kiraBitmap, matrix, paint);
        }

        public void release() {
            this.kiraBitmap = null;
        }
    }

    /**
     * キラーを管理、編集するクラス
     */
    static class KiraManager {
        /**
         * Cap on live sprites; at most one is added per frame.
         */
        private static final int KIRA_MAX_V2 = 20;

        final RecEffectClass001 owner;
        private List mKiras;
        // Bitmap
        private Bitmap kiraBitmap;

        PorterDuffXfermode mXfermode;

        // キラの生成のランダム変数
        Random mRandom;

        public KiraManager(RecEffectClass001 owner, Context con) {
            this.owner = owner;
            
            // 色の合成設定
            mXfermode = new PorterDuffXfermode(PorterDuff.Mode.ADD);
           
            // Effect生成
            mKiras = (List) new ArrayList();
            
            // リソースかうbitmapを生成
            kiraBitmap = owner.getBitmapInAssets(PATH_EFFECT_BASE + "effect/idol_katsudou_effect_kira.png");

            // Random乱数作成
            mRandom = new Random();
        }

        private int screenW = 0;
        private int screenH = 0;

        public void setScreen(int w, int h) {
            screenW = w;
            screenH = h;
        }

        public void doAnime(long time) {
            if (screenW == 0) return;

            // Expired sprites are collected and removed after the loop, because removing inside
            // the for-each would throw ConcurrentModificationException.
            List<Kira> removes = new ArrayList<Kira>();
            // アニメーション更新
            for (Kira co : (List<Kira>) mKiras) {
                if (co.doAnime(time)) {
                    removes.add(co);
                }
            }

            // 削除
            mKiras.removeAll(removes);

            // 追加
            if (mKiras.size() < KIRA_MAX_V2) {
                // 追加
                Kira kira = getNewKira(time);
                if (kira != null) {
                    mKiras.add(kira);
                }
            }
        }

        /**
         * 新しくキラを作成
         */
        private Kira getNewKira(long time) {
            Kira kira = null;
            
            // ランダム
            int createBit = 8;
            int rand = 0;
            // For the first 3000 ms after the owner's start time the spawn chance ramps up: the
            // bound is 88 at 0 ms (1 in 88) and 48 at 1500 ms; after that nextInt(2) gives 1 in 2.
            if ((time - owner.mStartTime) < 3000) {
                // 開始直後は生成確率を下げる
                int max = (int) ((3000 - (time - owner.mStartTime)) * 0.026666667f) + createBit;
                rand = mRandom.nextInt(max);
            } else {
                rand = mRandom.nextInt(2);
            }
            if (rand == 1) {
                // x falls in 19 to screenW - 22, and y starts at a third of the screen height;
                // both dimensions must exceed 40, because nextInt needs a positive bound.
                int x = mRandom.nextInt((screenW - 20 * 2)) + 20 - 1;
                int y = mRandom.nextInt((screenH - 20 * 2)) + (screenH / 3);
                int res = mRandom.nextInt(46) - 1;
                // Zoom is uniform in [0.4, 2.7) and spin in [-45, 45) degrees per second.
                float zoom = (mRandom.nextFloat() * (((float)Kira.MAX_ZOOM) - Kira.MIN_ZOOM)) + Kira.MIN_ZOOM;
                float rotateSpeed = mRandom.nextFloat() * 90f - 45f;
                kira = new Kira(this, kiraBitmap, time, x, y, res, zoom, rotateSpeed);
            }
            
            return kira;
        }

        public void doDisp(Canvas canvas) {
            // 描画
            for (Kira co : (List<Kira>) mKiras) {
                co.doDisp(canvas);
            }
        }

        /**
         * The manager cannot be reused after this: the list is null and the shared bitmap is
         * recycled, which is why each Kira only drops its reference.
         */
        public void release() {
            for (Kira um: (List<Kira>) mKiras) {
                um.release();
            }
            mKiras.clear();
            mKiras = null;
            // リソース
            kiraBitmap.recycle();
            kiraBitmap = null;
            // ランダム破棄
            mRandom = null;
        }
    }
}
