/*
 * Runs on the main thread to put a downloaded news image into the dialog, size its button and show
 * the dialog. If the dialog was cancelled, it restores the rotation counter instead.
 */
package com.norvitra.aktmvm.base;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.ViewGroup;

import com.norvitra.aktmvm.R;

class NewsShowRunnable implements Runnable {
	final NewsDialog dialog;
	private final int imageIndex;
	private final Bitmap bitmap;
	private final String linkUrl;
	
	NewsShowRunnable(NewsDialog dialog, int imgIndex, Bitmap bitmap, String linkUrl) {
		this.dialog = dialog;
		this.imageIndex = imgIndex;
		this.bitmap = bitmap;
		this.linkUrl = linkUrl;
	}
	
	@Override
	public void run() {
		if (dialog.cancelled) {
			// Saving the used index again means the same image is chosen next time.
			dialog.saveImageNumber(this.imageIndex);
		} else {
			dialog.mainButton.setImageBitmap(this.bitmap);
			ViewGroup.LayoutParams layoutParams = dialog.mainButton.getLayoutParams();
			Resources res = dialog.activity.getResources();
			float dialogWidth = res.getDimension(R.dimen.dialog_width);
			float dialogPadding = res.getDimension(R.dimen.dialog_padding);
			// Height keeps the bitmap's aspect ratio across the inner width. For example, width
			// 300 and padding 10 give 280, and a 560x200 bitmap then gives 280 * 200 / 560 = 100.
			layoutParams.height = (int)(dialogWidth - dialogPadding * 2.f) * this.bitmap.getHeight() / this.bitmap.getWidth();
			
			dialog.mainButton.setLayoutParams(layoutParams);
			dialog.bindListeners(this.linkUrl);
			dialog.show();
		}
	}

}
