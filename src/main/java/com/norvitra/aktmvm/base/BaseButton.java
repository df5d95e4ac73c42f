/*
 * An image button that darkens its image while it is focused or pressed, and that plays a sound
 * effect through SoundManager when a touch is released inside its bounds. The SeType, set in code
 * or read from the BaseButton styleable, picks the sound, and setSeType also turns off the system
 * click sound.
 */
package com.norvitra.aktmvm.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageButton;

import com.norvitra.aktmvm.SoundManager;
import com.norvitra.aktmvm.R;

public class BaseButton extends ImageButton {
	private SeType seType;

	public BaseButton(Context context) {
		super(context);
		setSeType(SeType.seTypeDecision);
	}

	public BaseButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyAttributes(context, attrs);
	}

	private void applyAttributes(Context context, AttributeSet attrs) {
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.BaseButton);
		// Reads attribute index 0 of the styleable, with a default code of 100, and lets
		// SeType.fromCode map it.
		setSeType(SeType.fromCode(array.getInt(0, 100)));
		array.recycle();
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		Drawable drawable = getDrawable();
		if (drawable != null) {
			int[] states = getDrawableState();
			int len = states.length;

			for (int i = 0; i < len; i++) {
				if ((states[i] == android.R.attr.state_focused)
						|| (states[i] == android.R.attr.state_pressed)) {
					// The half-transparent black filter in SRC_ATOP mode shades only the image's
					// own pixels. Returning on the first match skips the reset below.
					drawable.setColorFilter(0x7F000000, PorterDuff.Mode.SRC_ATOP);
					return;
				}
			}

			drawable.setColorFilter(0, PorterDuff.Mode.SRC_ATOP);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isClickable() || (getDrawable() == null)) {
			return super.onTouchEvent(event);
		}

		boolean result = false;

		// Masking drops the pointer index, so ACTION_UP is also recognised in multi-touch events.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_UP:
			// A release outside the button plays no sound, but the event still reaches
			// super.onTouchEvent below.
			if (event.getX() < 0 || event.getX() > getWidth()) {
				break;
			}
			if (event.getY() < 0 || event.getY() > getHeight()) {
				break;
			}

			// Decision, cancel and feed map to sound codes 0, 1 and 2, and any other SeType plays
			// nothing.
			int soundType = -1;
			if (seType == SeType.seTypeDecision) {
				soundType = 0;
			} else if (seType == SeType.seTypeCancel) {
				soundType = 1;
			} else if (seType == SeType.seTypeFeed) {
				soundType = 2;
			}

			if (soundType >= 0) {
				SoundManager.getInstance().playSe(soundType);
			}
			break;
		}

		result = super.onTouchEvent(event);

		return result;
	}

	@Override
	public void setClickable(boolean clickable) {
		// Clears any pressed or focused shading, so a button that has just been disabled is not
		// left darkened.
		Drawable drawable = getDrawable();
		if (drawable != null) {
			drawable.setColorFilter(0, PorterDuff.Mode.SRC_ATOP);
		}
		super.setClickable(clickable);
	}

	public void setSeType(SeType seType) {
		this.seType = seType;
		// システム音は無音にする。
		this.setSoundEffectsEnabled(false);
	}
}
