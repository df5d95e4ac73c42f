/*
 * Keeps an ordered list of animation layers and forwards draw, resize and release calls to each
 * one; layers added later are drawn over earlier ones.
 */
package com.norvitra.aktmvm.mvrec.effect;

import android.content.Context;
import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.List;

public class RecEffectManager {
	private Context mContext;
	private List mEffectLayers;

	public RecEffectManager(Context iContext) {
		mContext = iContext;
		mEffectLayers = new ArrayList();
	}

	/**
	 * Each call builds a new layer from the given ini and path and places it on top.
	 */
	public void addLayer(String iEffectIni, String iEffectPath) {
		// アニメレイヤー生成.
		RecEffectAnime tEffect = null;
		tEffect = new RecEffectAnime(mContext, iEffectIni, iEffectPath);

		// エフェクトを追加.
		mEffectLayers.add(tEffect);
	}

	@Override
	protected void finalize() throws Throwable {
		try {
			super.finalize();
		} finally {
			mEffectLayers = null;
			mContext = null;
		}
	}

	public void release() {
		// The null check lets release run more than once; after it, draw and resize calls must not
		// be made, because the list is gone.
		if (mEffectLayers != null) {
			for (RecEffectAnime effect : (List<RecEffectAnime>) mEffectLayers) {
				effect.release();
			}
		}
		mEffectLayers = null;
		mContext = null;
	}

	public void onDrawCanvas(Canvas iCanvas, long iTime) {
		for (RecEffectAnime effect : (List<RecEffectAnime>) mEffectLayers) {
			effect.drawOnCanvas(iCanvas, iTime);
		}
	}

	public void onSizeChange(int iW, int iH) {
		for (RecEffectAnime effect : (List<RecEffectAnime>) mEffectLayers) {
			effect.setScreen(iW, iH);
		}
	}

}
