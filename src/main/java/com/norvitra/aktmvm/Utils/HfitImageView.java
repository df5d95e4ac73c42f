/*
 * An ImageView whose measured height follows the current image's aspect ratio at whatever width it
 * is given. Each image setter records the image's pixel size, which onMeasure then reads.
 */
package com.norvitra.aktmvm.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class HfitImageView extends ImageView {
	private float imageWidth;
	private float imageHeight;

	public HfitImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// The height spec is ignored: with width 720 and a 360x200 image, the height is 720 / 360
		// * 200 = 400.
		int height = (int) ((width / imageWidth) * imageHeight);
		setMeasuredDimension(width, height);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		imageWidth = bm.getWidth();
		imageHeight = bm.getHeight();
		super.setImageBitmap(bm);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		// Only BitmapDrawable works here; any other drawable type throws ClassCastException.
		Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();

		if (bitmap != null) {
			imageWidth = bitmap.getWidth();
			imageHeight = bitmap.getHeight();
		}

		super.setImageDrawable(drawable);
	}

	@Override
	public void setImageResource(int resId) {

		// get bitmap
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId);
		imageWidth = bitmap.getWidth();
		imageHeight = bitmap.getHeight();
		bitmap.recycle();

		super.setImageResource(resId);
	}
}
