/*
 * Holds the context, asset base path, start time and screen size that effects share, and loads
 * bitmaps either from a file path or from the app assets. Subclasses must call initSetup before
 * drawing and must implement drawOnCanvas.
 */
package com.norvitra.aktmvm.mvrec.effect;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import java.io.IOException;
import java.io.InputStream;

public abstract class RecEffectClassBase {
	// コンテキスト.
	protected Context mContext;

	// パス.
	protected String mBasePath;

	// スタート時間.
	protected long mStartTime;

	// 画面サイズ.
	protected int mScreenW;
	protected int mScreenH;

	// 画面比率.
	protected float mScreenRate;

	protected void initSetup(Context iContext, String iBasePath,
			long iStartTime, int iScreenW, int iScreenH) {
		mContext = iContext;
		mBasePath = iBasePath;
		mStartTime = iStartTime;
		mScreenW = iScreenW;
		mScreenH = iScreenH;

		// Width relative to 1280; a 640-wide screen gives 0.5.
		mScreenRate = iScreenW / 1280f;

	}
	
	protected void release() {
		mContext = null;
	}
	
	public abstract void drawOnCanvas(Canvas Canvas, long time);

	protected Bitmap getBitmap(String iLocalPath) {
		Bitmap tBtm = null;
		// The path is mBasePath joined to the local path with a slash.
		tBtm = BitmapFactory.decodeFile(mBasePath + "/" + iLocalPath);
		return tBtm;
	}

	protected Bitmap getBitmapInAssets(String iLocalPath) {
		Bitmap tBtm = null;

		AssetManager tAss = mContext.getAssets();
		InputStream tIs = null;
		// Returns null when the asset cannot be opened. The stream is closed in finally, and
		// errors on close are ignored.
		try {
			tIs = tAss.open(iLocalPath);
			tBtm = BitmapFactory.decodeStream(tIs);
		} catch (IOException e) {
			tBtm = null;
		} finally {
			if (tIs != null) {
				try {
					tIs.close();
				} catch (IOException e) {
				}
				tIs = null;
			}
		}

		return tBtm;
	}
}
