/*
 * An overlay inflated from the loading layout that fades out or in over 500 ms. When an animation
 * ends, it tells the listener passed to its constructor.
 */
package com.norvitra.aktmvm.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.RelativeLayout;

import com.norvitra.aktmvm.R;

@SuppressLint("ViewConstructor")
public class LoadingView extends RelativeLayout {
	LoadingListener listener;

	public LoadingView(Context context, LoadingListener li) {
		super(context);
		listener = li;
		inflate(context, R.layout.view_loading, this);
	}
	
	public void fadeOut(){
		AlphaAnimation	fadeOut = new AlphaAnimation(1.f, 0.f);		
		fadeOut.setDuration(500);
		// Fill-after keeps the final alpha once the animation ends, so the view stays hidden
		// instead of snapping back.
		fadeOut.setFillAfter(true);
		fadeOut.setAnimationListener(new LoadingFadeOutListener(this));
		startAnimation(fadeOut);
	}
	
	public void fadeIn(){
		AlphaAnimation fadeIn = new AlphaAnimation(0.f, 1.f);
		fadeIn.setDuration(500);
		fadeIn.setFillAfter(true);
		// Fill-after here keeps the view fully opaque after the fade-in.
		fadeIn.setAnimationListener(new LoadingFadeInListener(this));
		startAnimation(fadeIn);
	}
}
