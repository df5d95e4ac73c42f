/*
 * Title screen driven by a phase counter. onResume moves phase 0 to 1 and posts the start task;
 * taps in phases 2 and 4 fade out the first and second logo (phases 3 and 5), and a tap in phase 6
 * opens MainActivity once terms consent exists (phase 7). The runnables and animation listeners
 * created here all receive this activity and carry out the steps between these phases. onCreate
 * fixes the background size, onStart builds the background at that size and onStop recycles it,
 * and music stops whenever the screen pauses or is destroyed.
 */
package com.norvitra.aktmvm;

import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norvitra.aktmvm.Utils.ImageUtils;
import com.norvitra.aktmvm.g.AnalyticsTracker;
import com.norvitra.aktmvm.base.BaseActivity;
import com.norvitra.aktmvm.h.PushManager;
import com.norvitra.aktmvm.resourceids.ResourceIds;
import com.norvitra.aktmvm.security.BitmapLoader;

import jp.co.melvolio.TosPreferences;

public class SplashActivity extends BaseActivity {
	private int scaledHeight;
	private int scaledWidth;
	ImageView maLogo;
	ImageView bngLogo;
	ImageView cautionNote;
	
	View startTitleLayout;
	
	int phase = 0;
	Handler handler2 = new Handler();
	
	boolean navigating = true;
		
	private Runnable startTask = new StartDelayTask(this);
	
	Runnable logoTimeoutTask = new SplashLoadRunnable(this);
	
	Runnable logoShowTask = new LogoShowTask(this);
	
	Runnable maLogoTimeoutTask = new SplashMainRunnable(this);
		
	Runnable touchTimeoutTask = new TouchTimeoutTask(this);
	
	Runnable cautionTimeoutTask = new SplashInitRunnable(this);
	
	Runnable idleTask = new IdleTask(this);
	
	private Runnable proceedTask = new SplashNextRunnable(this);
		
	public SplashActivity() {
		super(ResourceIds.SPLASH_LAYOUT);
	}
	
	/**
	 * Starts the blinking tap prompt: top_touch fades from 1 to 0 over 1 s and back, repeating
	 * until onStop clears the animation.
	 */
	final void launchIntent() {
		final ImageView top = (ImageView)findViewById(R.id.top_touch);
		final AlphaAnimation anim = new AlphaAnimation(1, 0);
		anim.setDuration(1000);
		anim.setRepeatCount(Animation.INFINITE);
		anim.setRepeatMode(Animation.REVERSE);
		anim.setInterpolator(new AccelerateDecelerateInterpolator());
		top.startAnimation(anim);
	}
	
	final void finishWithTransition() {
		// Phase 3 has no touch branch, so further taps are ignored while the logo fades; the
		// pending logo timeout is removed.
		phase = 3;
		handler2.removeCallbacks(this.logoTimeoutTask);
		AlphaAnimation anim = new AlphaAnimation(1, 0);
		anim.setDuration(500);
		anim.setFillAfter(true);
		anim.setAnimationListener(new LogoFadeOutListener(this));
		bngLogo.startAnimation(anim);
	}
	
	final void onTransitionDone() {
		// Phase 5 likewise ignores taps while the second logo fades, and its timeout is removed.
		phase = 5;
		handler2.removeCallbacks(this.maLogoTimeoutTask);
		AlphaAnimation anim = new AlphaAnimation(1, 0);
		anim.setDuration(500);
		anim.setFillAfter(true);
		anim.setAnimationListener(new SecondFadeOutListener(this));
		maLogo.startAnimation(anim);
	}
	
	final void proceedToMain() {
		// Runs once: navigating is set at once, so a second tap or the posted proceedTask finds it
		// true and returns.
		if (!navigating && !deferred) {
			navigating = true;
			phase = 7;
			
			// The logo and note views are emptied and removed only while still attached, dropping
			// their drawables before MainActivity opens.
			ViewGroup vg = (ViewGroup) maLogo.getParent();
			if (null != maLogo.getParent()) {
				maLogo.setImageDrawable(null);
				vg.removeView(maLogo);
				bngLogo.setImageDrawable(null);
				vg.removeView(bngLogo);
				cautionNote.setImageDrawable(null);
				vg.removeView(cautionNote);
			}
			
			// Removes the proceedTask that the touch handler posted, so it does not run later.
			handler2.removeCallbacks(this.proceedTask);
			openScreen(new Intent(this, MainActivity.class));
		}
	}

	private void initHelper() {
		PushManager.initialize(this);
	}

	/**
	 * Fades the caution note over 500 ms after removing its timeout; fillAfter keeps it invisible
	 * after the fade.
	 */
	protected void removeTransitionView() {
		handler2.removeCallbacks(this.cautionTimeoutTask);
		AlphaAnimation anim = new AlphaAnimation(1, 0);
		anim.setDuration(500);
		anim.setFillAfter(true);
		anim.setAnimationListener(new ThirdFadeOutListener(this));
		cautionNote.startAnimation(anim);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AnalyticsTracker tracker = AnalyticsTracker
				.create(this);
		tracker.trackScreen("/トップ");
		// Creates and initializes the shared database cache if it is not ready yet.
		SoundManager.getInstance().getDataCache(this);

		removeBackgroundView();

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		Display activityDisplay = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		activityDisplay.getSize(size);

		startTitleLayout = findViewById(R.id.startTitleLayout);
		// 原寸から 2048 pixels 以内に収まる最大の Bitmap サイズ (2272 x 1536)
		int bw = 2272;
		int bh = 1536;
		// Background width is the screen width scaled by the 2272:1536 ratio, capped at 2048, and
		// the height follows the same ratio; e.g. width 1080 gives 1597 x 1079.
		scaledWidth = Math.min(((int)((float)size.x / bh * bw)), 2048);
		scaledHeight = (int)((float)scaledWidth * bh / bw);

		bngLogo = (ImageView) findViewById(R.id.bngLogo);
		// Both logos get 25/48 of the screen width; e.g. 1080 gives 562.
		int lw = (int) (size.x * 25f / 48);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bngLogo
				.getLayoutParams();
		params.width = lw;
		bngLogo.setLayoutParams(params);
		bngLogo.setVisibility(View.INVISIBLE);

		maLogo = (ImageView) findViewById(R.id.maLogo);
		RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) maLogo
				.getLayoutParams();
		params2.width = lw;
		maLogo.setLayoutParams(params2);
		maLogo.setVisibility(View.INVISIBLE);
		
		cautionNote = (ImageView)findViewById(R.id.noteOfCaution);
		cautionNote.setVisibility(View.INVISIBLE);
		
		initHelper();
	}

	@Override
	protected void onDestroy() {
		SoundManager.getInstance().stopBgm();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		SoundManager.getInstance().stopBgm();
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// While waitingLogin is set, resuming schedules nothing; otherwise ResetFlagRunnable is
		// posted for 1 s later and touches are accepted.
		if (!waitingLogin) {
			handler2.postDelayed(new ResetFlagRunnable(this), 1000);
			interactive = true;
			// The first resume starts the sequence after 500 ms; resuming at the prompt (phase 6,
			// or 7 after leaving for MainActivity) restores phase 6 with its looping music and
			// blinking, which onPause and onStop had stopped.
			if (phase == 0) {
				phase = 1;
				handler2.postDelayed(startTask, 500);
				SoundManager.getInstance().stopBgm();
			} else if (phase == 6 || phase == 7) {
				phase = 6;
				SoundManager.getInstance().playBgmLooped(R.raw.s_kkd, true);
				launchIntent();		
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		// Each start blocks input until onResume sets interactive again, and navigating must be
		// cleared before proceedToMain will act.
		interactive = false;
		navigating = true;
		// Rebuilt on every start because onStop recycles it, using the size computed in onCreate.
		LayerDrawable ld = BitmapLoader.createScaledLayerDrawable(
				R.drawable.top_bg, R.id.top_background, 
				R.drawable.splash_view, this,
				scaledWidth, scaledHeight);
		ImageView iv = (ImageView) findViewById(R.id.top_background_view);
		
		iv.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		
		iv.setImageDrawable(ld);
		ImageView iv2 = (ImageView)findViewById(R.id.top_touch);
		iv2.setImageResource(R.drawable.splash_view_touch);
	}

	@Override
	protected void onStop() {
		ImageUtils.recycleImage((ImageView)findViewById(R.id.top_background_view));
		ImageView iv = (ImageView)findViewById(R.id.top_touch);
		iv.clearAnimation();
		ImageUtils.recycleImage(iv);
		super.onStop();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (phase == 2) {
				finishWithTransition();
			} else if (phase == 4) {
				onTransitionDone();
			} else if (phase == 6) {
				if (TosPreferences.hasConsent(this)) {
					// Posts proceedTask and also calls proceedToMain at once; the navigating flag
					// lets only the first of the two act, and without stored consent the tap does
					// nothing.
					handler2.post(proceedTask);
					proceedToMain();
				}
			}
			break;
		}
		return super.onTouchEvent(event);
	}

}
