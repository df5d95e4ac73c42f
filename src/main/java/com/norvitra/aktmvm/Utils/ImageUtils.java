/*
 * Grayscales, scales, rotates, resizes and enlarges bitmaps, and releases an ImageView's bitmap.
 */
package com.norvitra.aktmvm.Utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Every method except recycleImage recycles the bitmap passed in, unless it returns that same
 * bitmap, so callers must use only the
 * returned one.
 */
public class ImageUtils {
	public static Bitmap toGrayscale(Bitmap bmpOriginal)
	{        
	    int width, height;
	    height = bmpOriginal.getHeight();
	    width = bmpOriginal.getWidth();    

	    final Bitmap bmpGrayscale = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	    Canvas c = new Canvas(bmpGrayscale);
	    Paint paint = new Paint();
	    ColorMatrix cm = new ColorMatrix();
	    // A saturation of 0 maps each pixel to gray.
	    cm.setSaturation(0);
	    ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
	    paint.setColorFilter(f);
	    c.drawBitmap(bmpOriginal, 0, 0, paint);
	    bmpOriginal.recycle();
	    return bmpGrayscale;
	}
	
	public static Bitmap scaleBitmap(Bitmap bitmap, float scale) {
		Bitmap result;
		// Only shrinks: a 200x100 bitmap at 0.5 becomes 100x50, while any scale of 1 or more
		// returns a same-size mutable copy.
		if (scale < 1.0f) {		
			result = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * scale), (int) (bitmap.getHeight() * scale), true);
			bitmap.recycle();
		} else {
			result = bitmap.copy(bitmap.getConfig(), true);
			bitmap.recycle();
		}
		return result;
	}
	
	public static Bitmap scaleAndRotate(Bitmap bitmap, float scale, int angle) {
		Bitmap result;
		Matrix matrix = new Matrix();
		matrix.setScale(scale, scale);
		matrix.postRotate(angle);
		result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		// createBitmap can return the source itself, for example with an identity matrix, so the
		// source is recycled only when a new bitmap was made.
		if (result != bitmap) {
			bitmap.recycle();
		}
		return result;
	}
	
	public static Bitmap resizeBitmap(Bitmap bitmap, int width, int height) {
		Bitmap result;
		result = Bitmap.createScaledBitmap(bitmap, width, height, true);
		// createScaledBitmap can return the source when the size does not change, so it is kept
		// then.
		if (result != bitmap) {
			bitmap.recycle();
		}
		return result;
	}
	
	/**
	 * Recycles the bitmap behind a BitmapDrawable unless it is already recycled, then clears the
	 * view's image so it never draws a recycled bitmap.
	 */
	public static void recycleImage(ImageView imageView){
		if (imageView.getDrawable() instanceof BitmapDrawable){
			BitmapDrawable bd = (BitmapDrawable) imageView.getDrawable();
			Bitmap b = bd.getBitmap();
			if (!b.isRecycled()){
				b.recycle();
			}
			imageView.setImageBitmap(null);
			imageView.setImageDrawable(null);
		} else { // it is Drawable
		    imageView.setImageBitmap(null);
			imageView.setImageDrawable(null);
		}
	}
	
	public static Bitmap enlargeBitmap(Bitmap bitmap, int originalWidth, int originalHeight) {
		Bitmap result;
		// The limit is 1.2 times the original size; for 100x50 that is 120x60.
		int width = (int) (1.2f * originalWidth);
		int height = (int) (1.2f * originalHeight);
		// A bitmap bigger than the limit in either direction is scaled to exactly the limit, so
		// 150x60 becomes 120x60 and can lose its aspect ratio. Otherwise a same-size copy is
		// returned.
		if (width < bitmap.getWidth() || height < bitmap.getHeight()) {
			result = Bitmap.createScaledBitmap(bitmap, width, height, true);
			bitmap.recycle();
		} else {
			result = bitmap.copy(bitmap.getConfig(), true);
			bitmap.recycle();
		}
		return result;
	}
}
