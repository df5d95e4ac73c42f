/*
 * Draws a particle overlay in which bitmaps fall straight down, spinning, and fade out before
 * leaving the upper half of the screen, where they are replaced. initSetup builds the KiraManager,
 * which loads two asset bitmaps and seeds particles inside the screen. Each drawOnCanvas call
 * moves every particle to the given time, drops finished ones, may spawn one new particle above
 * the top edge, and draws the rest with additive blending. release recycles the bitmaps and nulls
 * the manager, so no drawing may follow it.
 */
package com.norvitra.aktmvm.mvrec.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class RecEffectClass302 extends RecEffectClassBase {
	// パス.
	private static final String PATH_EFFECT_BASE = "movie_instruction/kirakiradays/";

	// キラマネージャーオブジェクト.
	private KiraManager mKiraManager;

	/**
	 * Upper bound on live particles, and also the number of seeding attempts; only about half of
	 * those attempts succeed, because getNewKira drops a random half.
	 */
	private static final int BODY_MAX = 30;
	/**
	 * Chance that a new particle uses haneBitmap rather than hane2Bitmap.
	 */
	private static final float DISP_HANE_RATE = 0.60f;

	/**
	 * Fractions of screen height: fading starts at START_ALPHA_RATE and the particle is removed at
	 * MAX_DOWN_RATE, so with height 720 the fade band runs from y 252 to y 324.
	 */
	private static final float START_ALPHA_RATE = 0.35f;
	private static final float MAX_DOWN_RATE = 0.45f;

	@Override
	protected void initSetup(Context iContext, String iBasePath,
			long iStartTime, int iScreenW, int iScreenH) {
		// The base must run first, because it stores the context and screen size that the
		// KiraManager constructor and setScreen read.
		super.initSetup(iContext, iBasePath, iStartTime, iScreenW, iScreenH);

		mKiraManager = new KiraManager(this, iContext);
		mKiraManager.setScreen(iScreenW, iScreenH);
	}

	@Override
	protected void release() {
		super.release();
		mKiraManager.release();
		mKiraManager = null;
	}

	@Override
	public void drawOnCanvas(Canvas iCanvas, long iTime) {
		mKiraManager.doAnime(iTime);
		mKiraManager.doDisp(iCanvas);

	}

	private class KiraManager {
		// エフェクト.
		final RecEffectClass302 effect;

		// パーティクルビットマップ.
		private Bitmap haneBitmap;
		private Bitmap hane2Bitmap;

		// ランダム生成器.
		Random mRandom;

		// ブレンドモード.
		PorterDuffXfermode mXfermode;

		/**
		 * Seeds particles inside the screen with the effect's start time. Sizes come from the fields set in
		 * initSetup.
		 */
		public void setScreen(int iW, int iH) {
			// Seeded particles share the effect's start time, so at that time they all sit at y 0
			// at random x and begin falling together.
			for (int i = 0; i < BODY_MAX; ++i) {
				Kira tInsObj = getNewKira(true, effect.mStartTime);
				if (tInsObj != null) {
					mKiras.add(tInsObj);
				}
			}
		}

		private List mKiras;

		public KiraManager(RecEffectClass302 iEffect, Context context) {
			effect = iEffect;
			mXfermode = new PorterDuffXfermode(Mode.ADD);
			mKiras = new ArrayList();

			// リソースの取得.
			haneBitmap = effect.getBitmapInAssets(PATH_EFFECT_BASE
					+ "effect/kirakiradays_effect_hane.png");
			hane2Bitmap = effect.getBitmapInAssets(PATH_EFFECT_BASE
					+ "effect/kirakiradays_effect_hane2.png");

			mRandom = new Random();
		}

		private Kira getNewKira(boolean iIsInnerScreen, long iStartTime) {
			// Returns null for about half of the calls, which thins both seeding and per-frame
			// spawning.
			if (mRandom.nextInt(2) != 1)
				return null;

			Bitmap tBtm = null;
			if (mRandom.nextFloat() < DISP_HANE_RATE) {
				tBtm = haneBitmap;
			} else {
				tBtm = hane2Bitmap;
			}

			// パラメータ.
			float scale = mRandom.nextFloat() * 0.5f + 0.5f;
			int bit = mRandom.nextInt(46) - 1;
			// Spin rate of -45 to +45 degrees per second.
			float speedRot = mRandom.nextFloat() * 90f - 45f;
			// scale lies in [0.5, 1.0) and speed grows with its square, so a half-size particle
			// falls at 50 px/s and a full-size one at nearly 200 px/s.
			float speedMov = 200f * scale * scale;
			float scaledW = tBtm.getWidth() / 2f * scale;

			float ox = 0;
			float oy = 0;
			if (iIsInnerScreen) {
				// The cast binds before the multiplication, so margin is the truncated scaled
				// half-width times four; with scaledW 20.7 it is 80.
				int margin = (int) scaledW * 4;
				// はみ出るのでいらない.
				if (effect.mScreenW - margin <= 0) {
					return null;
				}
				if (effect.mScreenH - margin <= 0) {
					return null;
				}
				// x falls roughly between 2*scaledW and W - 2*scaledW, keeping about two scaled
				// half-widths clear of each side.
				ox = mRandom.nextInt(effect.mScreenW - margin) - 1
						+ (int) (scaledW * 2);
			} else {
				// Particles spawned during play start one scaled half-width above the top edge, at
				// any x.
				oy = (int) -scaledW;
				ox = mRandom.nextInt(effect.mScreenW);
			}
			// len is the vertical distance from oy down to 0.55 of the height, plus scaledW; with
			// height 720, scaledW 20 and oy -20 it is 436, so at 200 px/s endTime is 2180 ms.
			float len = (float) Math.sqrt((float) Math.pow(scaledW
					+ (effect.mScreenH - effect.mScreenH * MAX_DOWN_RATE) - oy, 2) + 0);
			long endTime = (long) (1000 * (len / speedMov));
			// Particles whose travel would last under 100 ms are dropped.
			if (endTime < 100) {
				return null;
			}
			float baseY = effect.mScreenH * MAX_DOWN_RATE;
			float thrY = effect.mScreenH * START_ALPHA_RATE;

			// A direction of 90 degrees makes the particle move straight down the canvas.
			Kira tInsObj = new Kira(this, tBtm, iStartTime, baseY, thrY,
					(int) ox, (int) oy, bit, scale, speedMov, speedRot, 90, endTime);

			return tInsObj;
		}

		class Kira {
			final KiraManager manager;

			public Kira(KiraManager iManager, Bitmap iBtm, long iStartTime,
					float iEndY, float iAlphaStartY, int ox, int oy,
					int iBitShift, float iScale, float iSpeedMove,
					float iSpeedRot, float iSpeedDir, long iEndTime) {
				manager = iManager;

				// Multiplied by mScreenRate so particles keep their size relative to a 1280-wide
				// screen.
				scale = iScale * manager.effect.mScreenRate;
				speedMov = iSpeedMove;
				speedDir = iSpeedDir;
				endY = iEndY;
				alphaStartY = iAlphaStartY;
				alpha = 255;
				// Inverse of the fade band height; for the 252 to 324 band it is 1/72.
				alphaRate = 1.0f / (endY - alphaStartY);
				speedRot = iSpeedRot;

				drawBitmap = iBtm;

				posX = ox;
				posY = oy;
				rotation = 0;

				// 幅.
				width = (int) iBtm.getWidth();

				// 開始時間保存.
				startTime = iStartTime;

				currentRotation = rotation;
				currentY = posY;
				currentX = posX;
				currentAlpha = alpha;
			}

			public static final float MIN_ZOOM = 0.5f;
			public static final float MAX_ZOOM = 1.0f;

			private Bitmap drawBitmap;
			public float scale;
			public float rotation;
			public float posX;
			public float posY;
			public int alpha;
			public float width;

			private int currentAlpha;
			private float currentX;
			private float currentY;
			private float currentRotation;

			private float speedMov;
			private float speedDir;
			private float speedRot;
			private float endY;
			private float alphaStartY;
			private float alphaRate;

			private long startTime;

			public boolean doAnime(long iTime) {
				long tTimeDiff = iTime - startTime;
				boolean isEnd = false;

				// Rotation and position are computed from elapsed time, not from the previous
				// frame, so the result does not depend on frame rate.
				currentRotation = (float) (rotation + (speedRot * (tTimeDiff / 1000f)));
				float tL = (float) (speedMov * (tTimeDiff / 1000f));
				float ox = (float) (tL * (Math.cos(speedDir * Math.PI / 180f)));
				float oy = (float) (tL * (Math.sin(speedDir * Math.PI / 180f)));
				currentX = posX + ox;
				currentY = posY + oy;
				// Past endY the particle reports itself finished. Between alphaStartY and endY its
				// alpha falls linearly; for example, at y 288 in the 252 to 324 band it is 127.
				if (currentY >= endY) {
					isEnd = true;
				} else if (currentY > alphaStartY) {
					currentAlpha = (int) (255 - (currentY - alphaStartY)
							* alphaRate * 255);
				}

				return isEnd;
			}

			public void doDisp(Canvas iCanvas) {
				Matrix tMat = new Matrix();
				// The pivot is half the scaled width, used on both axes; translating by the
				// current position minus it puts the bitmap's center on that position.
				float center = width * scale / 2.0f;

				tMat.postScale(scale, scale);
				tMat.postRotate(currentRotation, center, center);
				tMat.postTranslate(currentX - center,
						currentY - center);

				Paint tPt = new Paint();
				tPt.setAntiAlias(true);
				tPt.setFilterBitmap(true);
				tPt.setAlpha(currentAlpha);
				// ADD blending brightens what lies underneath instead of covering it.
				tPt.setXfermode(manager.mXfermode);

				iCanvas.drawBitmap(drawBitmap, tMat, tPt);
			}

			public void release() {
				drawBitmap = null;
			}
		}

		public void doAnime(long iTime) {
			// Animation is skipped until a nonzero screen width is known.
			if(effect.mScreenW == 0)
				return;
			// Finished particles are collected and removed after the loop, since removing them
			// while iterating would throw ConcurrentModificationException.
			List removeList = new ArrayList();
			for (Kira lObj : (List<Kira>) mKiras) {
				if (lObj.doAnime(iTime)) {
					removeList.add(lObj);
				}
			}
			mKiras.removeAll(removeList);

			// At most one particle is added per call, so refilling the list after removals takes
			// several frames.
			if (mKiras.size() < BODY_MAX) {
				Kira lObj = getNewKira(false, iTime);
				if (lObj != null) {
					mKiras.add(lObj);
				}
			}
		}

		public void doDisp(Canvas iCanvas) {
			for (Kira tObj : (List<Kira>) mKiras) {
				tObj.doDisp(iCanvas);
			}
		}

		public void release() {
			for (Kira tObj : (List<Kira>) mKiras) {
				tObj.release();
			}
			mKiras.clear();
			mKiras = null;
			// リソースの解放.
			haneBitmap.recycle();
			haneBitmap = null;
			hane2Bitmap.recycle();
			hane2Bitmap = null;
			mRandom = null;
		}
	}

}
