/*
 * Feeds MainActivity's menu icons to the stage-select carousel and forwards its events: each item
 * bitmap is an icon drawn under a shared frame, the end of a scroll frees that frame, a selection
 * is posted to the activity handler, and a click plays effect 0 and launches the entry.
 */
package com.norvitra.aktmvm;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.norvitra.aktmvm.security.BitmapLoader;
import com.norvitra.aktmvm.stageSelect.Carousel;
import com.norvitra.aktmvm.stageSelect.CarouselListener;

class StageSelectAdapter implements CarouselListener {
	final MainActivity activity;

	StageSelectAdapter(final MainActivity mainActivity) {
		this.activity = mainActivity;
	}

	@Override
	public int getCount(Carousel v) {
		return MainActivity.menuIconIds.length;
	}

	@Override
	public Bitmap getItemBitmap(Carousel v, int index) {
		// The frame bitmap is decoded once and shared by every item until onScrollEnd recycles it.
		if (this.activity.bitmap == null) {
			this.activity.bitmap = BitmapFactory.decodeResource(
					this.activity
							.getResources(),
					R.drawable.frame);
		}
		Bitmap icon = BitmapLoader.loadBitmapResource(MainActivity.menuIconIds[index], activity);
		Bitmap result = Bitmap.createBitmap(this.activity.bitmap.getWidth(),
				this.activity.bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		Paint paint = new Paint();
		// Centers the icon in the frame, shifted up 4 pixels; e.g. a 200x220 frame and a 160x160
		// icon put it at (20, 28). The frame is drawn afterwards, on top.
		canvas.drawBitmap(icon, (this.activity.bitmap.getWidth() - icon
				.getWidth()) / 2,
				(this.activity.bitmap.getHeight() - 4 - icon.getHeight()) / 2,
				paint);
		canvas.drawBitmap(this.activity.bitmap, 0, 0, paint);
		icon.recycle();
		return result;
	}

	@Override
	public void updateVideoLayout(RectF rect) {
		
	}

	@Override
	public void onScrollEnd() {
		// When the activity is not resumed, pendingReset records that a reset is still due.
		if (!activity.resumed) {
			activity.pendingReset = true;
		}
		
		// Only when a frame exists is it recycled and the activity told to finish later; the next
		// getItemBitmap decodes the frame again.
		if (this.activity.bitmap != null) {
			this.activity.bitmap.recycle();
			this.activity.bitmap = null;
			activity.finishLater();
			activity.deferred = false;
		}
	}

	@Override
	public void onScrollStart() {
		
	}

	@Override
	public void onItemSelected(Carousel v, int index) {
		activity.currentIndex = index;
		// The selection is handled later on the activity handler rather than inside the carousel
		// callback.
		activity.handler.post(new StageSelectClickTask(this,index));
	}

	@Override
	public void onItemClicked(Carousel v, int index) {
		if (activity.checker != null) {
			activity.checker.cancel();
		}
		
		SoundManager.getInstance().playSe(0);
		activity.launchMenuTarget(index);
	}
}
