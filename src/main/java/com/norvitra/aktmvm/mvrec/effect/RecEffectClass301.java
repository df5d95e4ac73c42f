/*
 * Draws sparkle and bubble sprites that drift across the screen in straight lines. On initSetup
 * the KiraManager loads both bitmaps, and setScreen scatters up to 60 sprites inside the screen.
 * After that, each drawOnCanvas call advances every sprite, removes those whose flight time has
 * run out, may add one new sprite at a screen edge, and draws them all with additive blending.
 * Each Kira gets a heading, a speed and a lifetime at creation. The lifetime is long enough that
 * the sprite's center has passed beyond an edge by the time it expires, and its state is computed
 * from elapsed time alone. The manager owns the two bitmaps and recycles them in release.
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

public class RecEffectClass301 extends RecEffectClassBase {
//     ▼環境依存貼り付け部 ==============================================================================================

    /** エフェクトのRES ベースパス*/
    private static final String PATH_EFFECT_BASE = "movie_instruction/kirapower/";

//     ▲環境依存貼り付け部 ==============================================================================================

    // 定数値

    private static final int BODY_MAX = 60;

    // オブジェクト管理
    private KiraManager mKiraManager = null;

    @Override
    protected void initSetup(Context con, String resName, long startTime, int w, int h) {
        super.initSetup(con, resName, startTime, w, h);

        // Effectを生成
        mKiraManager = new KiraManager(this, con);
        // 初期配置
        mKiraManager.setScreen(w, h);
    }

    @Override
    protected void release() {
        super.release();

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
        private Bitmap drawBitmap;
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
        private float currentX;
        private int currentAlpha;

        public static final float MAX_ZOOM = 10.0f;
        public static final float MIN_ZOOM = 1.0f;
        private float moveSpeed;
        private float moveDir;
        private float rotateSpeed;
        private long duration;

        public Kira(KiraManager manager, Bitmap bitmap, long startTime, int x, int y, int res, float z
                , float moveSpeed, float rotateSpeed, float moveDir, long duration) {
            this.manager = manager;
            // The drawing scale uses the zoom times mScreenRate, while alpha uses the raw zoom
            // parameter, which shadows the field.
            this.z = z * manager.owner.mScreenRate;
            this.moveSpeed = moveSpeed;
            this.moveDir = moveDir;
            // With zoom from 1 to 10, small sprites are brightest: zoom 1 gives 255, 5.5 gives 127
            // and 10 gives 0. This alpha stays fixed for the sprite's whole life.
            this.alpha = (int) (((MAX_ZOOM - z) * 255) / (MAX_ZOOM - MIN_ZOOM));
            this.duration = duration;
            this.rotateSpeed = rotateSpeed;
            this.drawBitmap = bitmap;
            this.x = x;
            this.y = y;
            this.baseRotation = 0f;
            this.bitmapWidth = bitmap.getWidth();
            this.startTime = startTime;
            this.rotation = baseRotation;
            this.currentY = this.y;
            this.currentX = this.x;
            this.currentAlpha = alpha;
        }

        public boolean doAnime(long time) {
            boolean ret = false;

            time -= startTime;
            // 表示期間の終了判定
            if (duration > 0 && time >= duration) {
                ret = true;

            } else {
                // 回転更新
                rotation = baseRotation + ((time / 1000f) * rotateSpeed);

                // 移動更新
                float subX = (float) (((time / 1000f) * moveSpeed) * Math.cos(((moveDir * Math.PI) / 180)));
                float subY = (float) (((time / 1000f) * moveSpeed) * Math.sin(((moveDir * Math.PI) / 180)));

                currentX = this.x + subX;
                currentY = this.y + subY;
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
            // at the moving position (currentX, currentY).
            float tmpAda = (bitmapWidth * z) / 2f;
            matrix.postScale(z, z);
            matrix.postRotate(rotation, tmpAda, tmpAda);
            matrix.postTranslate((currentX - tmpAda), (currentY - tmpAda));

            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setAlpha(currentAlpha);
            paint.setXfermode(manager.mXfermode);
            canvas.drawBitmap(drawBitmap, matrix, paint);
        }

        public void release() {
            this.drawBitmap = null;
        }
    }

    /**
     * キラーを管理、編集するクラス
     */
    static class KiraManager {

        final RecEffectClass301 owner;
        private List mKiras;
        // Bitmap
        private Bitmap kiraBitmap;
        private Bitmap shabonBitmap;

        PorterDuffXfermode mXfermode;

        // キラの生成のランダム変数
        Random mRandom;

        public KiraManager(RecEffectClass301 owner, Context con) {
            this.owner = owner;
            
            // 色の合成設定
            mXfermode = new PorterDuffXfermode(PorterDuff.Mode.ADD);
           
            // Effect生成
            mKiras = (List) new ArrayList();
            
            // リソースかうbitmapを生成
            kiraBitmap = owner.getBitmapInAssets(PATH_EFFECT_BASE + "effect/kirap_effect_kira.png");
            shabonBitmap = owner.getBitmapInAssets(PATH_EFFECT_BASE + "effect/kirap_effect_shabon.png");

            // Random乱数作成
            mRandom = new Random();
        }

        /**
         * flg picks interior placement (from setScreen) or edge entry (from doAnime); it returns
         * null on about half the calls, and also when the placement or lifetime checks fail.
         */
        private Kira getNewKira(boolean flg, long time) {
            Kira kira = null;

            // ランダム
            if (mRandom.nextInt(2) == 1) {    // kiraPower 50%
                Bitmap bitmap;
                if (mRandom.nextInt(2) == 1) {    // 画像(キラ、シャボン)を半々の確率で出す
                    bitmap = kiraBitmap;
                } else {
                    bitmap = shabonBitmap;
                }
                // Zoom is in [1, 10), speed in [20, 320) px/s and spin in [-45, 45) deg/s; dia is
                // half the bitmap width times the raw zoom.
                float zoom = (mRandom.nextFloat() * (((float)Kira.MAX_ZOOM) - Kira.MIN_ZOOM)) + Kira.MIN_ZOOM;
                int res = mRandom.nextInt(46) - 1;
                float rotateSpeed = mRandom.nextFloat() * 90f - 45f;
                float moveSpeed = 20f + (mRandom.nextFloat() * 300f);
                float dia = (float) (((float) bitmap.getWidth() / 2f) * zoom);
                int x;
                int y;

                float moveDir;
                float moveDis;
                long duration;

                if (flg) {
                    // ランダム配置
                    int margin = (int) dia * 4;
                    if ((owner.mScreenW - (margin)) <= 0) return null;
                    if ((owner.mScreenH - (margin)) <= 0) return null;

                    x = (int) (dia * 2);
                    x += (mRandom.nextInt(owner.mScreenW - (margin)) - 1);

                    y = (int) (dia * 2);
                    y += (mRandom.nextInt(owner.mScreenH - (margin)) - 1);

                    moveDir = mRandom.nextFloat() * 360f;
                } else {
                    // 端配置 移動ベクトル算出
                    float rand = mRandom.nextFloat();  // 1 - 0
                    // Edge 1 is left, 2 top, 3 right and 0 bottom. Each start point is dia outside
                    // its edge, with a 160-degree fan of inward headings; from the left, for
                    // example, -80 to 80 becomes 280 to 360 or 0 to 80 after the step below.
                    int edge = mRandom.nextInt(4);
                    switch (edge) {
                    case 1:
                        // 左
                        x = (int) (-dia);
                        y = mRandom.nextInt(owner.mScreenH);
                        moveDir = (rand * 160f) - 80f;
                        break;
                    case 2:
                        // 上
                        y = (int) (-dia);
                        x = mRandom.nextInt(owner.mScreenW);
                        moveDir = (rand * 160f) + 10f;
                        break;
                    case 3:
                        // 右
                        x = owner.mScreenW + (int) dia;
                        y = mRandom.nextInt(owner.mScreenH);
                        moveDir = (rand * 160f) + 100f;
                        break;
                    default:
                        // 下
                        y = owner.mScreenH + (int) dia;
                        x = mRandom.nextInt(owner.mScreenW);
                        moveDir = (rand * 160f) + 190f;
                    }
                    // Keeping headings in 0 to 360 lets the quadrant checks below work.
                    if (moveDir < 0) moveDir += 360;
                }

                // 消滅時間の算出

                if ((moveDir >= 0 && moveDir <= 90) || moveDir >= 270) {
                    moveDis = (float) Math.pow((owner.mScreenW + dia) - x, 2);
                } else {
                    moveDis = (float) Math.pow((x + dia), 2);
                }
                if ((moveDir >= 0 && moveDir <= 180)) {
                    moveDis += (float) Math.pow((owner.mScreenH + dia) - y, 2);
                } else {
                    moveDis += (float) Math.pow(y + dia, 2);
                }

                // Example: with W 1080, H 1920, dia 50, a start at (-50, 960), heading 0 and speed
                // 100, dx is 1180 and dy 1010, so the distance is about 1553 and the lifetime
                // about 15,530 ms.
                duration = (long) (1000f * ((float) Math.sqrt(moveDis) / moveSpeed));
                // Sprites with a lifetime under 100 ms are not created.
                if (duration < 100) return null;

                kira = new Kira(this, bitmap, time, x, y, res, zoom, moveSpeed, rotateSpeed, moveDir, duration);
            }

            return kira;
        }

        public void doAnime(long time) {
            if (owner.mScreenW == 0) return;

            // Expired sprites are removed after the loop, because removing inside the for-each
            // would throw ConcurrentModificationException.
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
            if (mKiras.size() < BODY_MAX) {
                // 追加
                Kira kira = getNewKira(false, time);
                if (kira != null) {
                    mKiras.add(kira);
                }
            }
        }

        public void doDisp(Canvas canvas) {
            // 描画
            for (Kira co : (List<Kira>) mKiras) {
                co.doDisp(canvas);
            }
        }

        /**
         * Every sprite shares both bitmaps, so they are recycled here once, after each Kira has
         * dropped its reference; the manager cannot be used afterwards.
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
            shabonBitmap.recycle();
            shabonBitmap = null;
            // ランダム破棄
            mRandom = null;
        }

        /**
         * Placement reads the owner's screen size. Each of the 60 tries adds a sprite with
         * the effect's start time at most half the time.
         */
        public void setScreen(int w, int h) {
            // 初期配置
            for (int i = 0; i < BODY_MAX; i++) {
                // Using the owner's start time as the creation time makes these sprites' flight
                // begin at the start of the effect.
                Kira kira = getNewKira(true, owner.mStartTime);
                if (kira != null) {
                    mKiras.add(kira);
                }
            }
        }
    }
}
