/*
 * Builds the result screen, which reveals its parts on a timeline of delayed tasks posted to one
 * Handler. onCreate creates the handler and stops the BGM. onTransitionIn posts replayRunnable 2
 * ms later and sets animationStarted, and onResume posts it again after a pause, since onPause
 * drops every pending task. The show methods schedule their reveals at fixed offsets: points at
 * 500 ms, pass or fail at 2500 ms, high score at 3500 ms, the effect at 3500 or 4500 ms, and
 * comments between 3500 and 5500 ms.
 */
package com.norvitra.aktmvm.ppLesson;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norvitra.aktmvm.R;
import com.norvitra.aktmvm.SoundManager;
import com.norvitra.aktmvm.g.AnalyticsTracker;
import com.norvitra.aktmvm.base.BaseActivity;
import com.norvitra.aktmvm.resourceids.ResourceIds;
import com.norvitra.aktmvm.security.BitmapLoader;

/**
 * 絶対音感レッスンの結果画面。
 */
public class PerfectPitchResultActivity extends BaseActivity {

	/**
	 * This is set only by onTransitionIn, so onResume does not start the sequence on first launch
	 * before the transition has run.
	 */
	boolean animationStarted = false;
	/**
	 * The handler is created in onCreate. Every show method posts to it, so none of them may run
	 * before onCreate.
	 */
	private Handler handler;
	/**
	 * One instance is kept so onTransitionIn and onResume post the same task.
	 */
	private Runnable replayRunnable = new ResultStartTask(this);

	public PerfectPitchResultActivity(){
		super(ResourceIds.slot36);
	}

	/**
	 * ゲーム終了時の結果表示を行う
	 */
	void showResult(float passLine,boolean showEffect) {
		ImageView result = (ImageView) findViewById(R.id.pass);
		ImageView comment = (ImageView) findViewById(R.id.comment);

		int soundResId;
		// The 0.7 boundary is inclusive: 0.7 passes and shows the success image, effect and
		// jin2_002, while 0.69 fails and gets jin2_003.
		if (passLine >= 0.7f) { //とおった
			result.setImageResource(R.drawable.pitchlesson_result_success);
			comment
					.setImageResource(R.drawable.pitchlesson_game_balloon_comment_01);
			showEffectAnimation(showEffect);
			soundResId = R.raw.jin2_002;
		} else { //とおらなかった
			result.setImageResource(R.drawable.pitchlesson_result_failure);
			comment
					.setImageResource(R.drawable.pitchlesson_game_balloon_comment_04);

			soundResId = R.raw.jin2_003;
		}
		// The view stays hidden until RevealImageTask runs 2500 ms later.
		result.setVisibility(View.INVISIBLE);

		handler.postDelayed(new RevealImageTask(this,result,soundResId),2500);
	}


	/**
	 * 拡大しながらフェードインするアニメーションを設定する。
	 */
	final void playEntranceAnimation(ImageView view,int duration,Animation.AnimationListener listener){
		AnimationSet animationSet = new AnimationSet(true);
		// The pivot is half the view size, read at call time. Before layout, getWidth and
		// getHeight return 0, so the scale then pivots at the top-left corner.
		float pivotX = view.getWidth();
		float pivotY = view.getHeight();

		// The view shrinks from 2x to 1x while alpha goes from 0 to 1. Because setDuration is
		// called on the set, both animations run for the same duration.
		ScaleAnimation scaleAnimation = new ScaleAnimation(
				2.0f,
				1.0f,
				2.0f,
				1.0f,
				pivotX/2,
				pivotY/2);
		scaleAnimation.setRepeatCount(0);
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f,1.0f);
		alphaAnimation.setRepeatCount(0);
		animationSet.addAnimation(scaleAnimation);
		animationSet.addAnimation(alphaAnimation);
		animationSet.setDuration(duration);

		animationSet.setAnimationListener(listener);
		// setAnimation only attaches the set; unlike startAnimation, it does not start it at once.
		view.setAnimation(animationSet);
	}

	/**
	 * ハイスコアバナーを表示する
	 * @param showEffect アニメーションを表示するかどうか。
	 */
	void showHighScore(boolean showEffect) {
		ImageView highScoreImage = (ImageView) findViewById(R.id.high_score);
		// When showEffect is false, the banner keeps whatever visibility the layout gives it.
		if(showEffect){
			int delayBeforeAnimatedRanking = 3500;
			handler.postDelayed(new ShowImageTask(this,highScoreImage),delayBeforeAnimatedRanking);
		}
	}

	/**
	 * ハンドラを生成する。
	 */
	private void removeTransitionView() {
		handler = new Handler();
	}

	/**
	 * コメントを表示する
	 */
	final void showComments(float passLine,boolean showNew){
		ImageView comment_back = (ImageView) findViewById(R.id.comment_back);
		ImageView comment = (ImageView) findViewById(R.id.comment);

		// For example, showNew true and passLine 0.8 give 3500 + 1000 + 1000 = 5500 ms; both false
		// give 3500 ms.
		int delayBeforeShowNew = showNew ? 1000 : 0;
		int delayBeforeShowPassed = passLine >= 0.7f ? 1000 : 0;
		int delayBeforeShowMs = 3500+delayBeforeShowNew+delayBeforeShowPassed;

		handler.postDelayed(new RevealPairTask(this,comment_back,comment),delayBeforeShowMs);
	}

	/**
	 * 合格時のエフェクトアニメーションを表示する
	 */
	private void showEffectAnimation(boolean showEffect){
		ImageView effectImage = (ImageView) findViewById(R.id.effect);
		// The view stays hidden until StartAnimationTask runs.
		effectImage.setVisibility(ImageView.INVISIBLE);

		Resources res = getResources();
		int width = (int)res.getDimension(R.dimen.pitch_result_effect_width);
		int height = (int)res.getDimension(R.dimen.pitch_result_effect_height);

		final int[] frames ={R.drawable.pitchlesson_game_effect_01,
			                 R.drawable.pitchlesson_game_effect_02, R.drawable.pitchlesson_game_effect_03,
			                 R.drawable.pitchlesson_game_effect_04, R.drawable.pitchlesson_game_effect_05,
			                 R.drawable.pitchlesson_game_effect_06, R.drawable.pitchlesson_game_effect_07,
			                 R.drawable.pitchlesson_game_effect_08, R.drawable.pitchlesson_game_effect_09,
			                 R.drawable.pitchlesson_game_effect_10, R.drawable.pitchlesson_game_effect_11,
			                 R.drawable.pitchlesson_game_effect_12, R.drawable.pitchlesson_game_effect_13,
			                 R.drawable.pitchlesson_game_effect_14, R.drawable.pitchlesson_game_effect_15,
			                 R.drawable.pitchlesson_game_effect_16, R.drawable.pitchlesson_game_effect_17,
			                 R.drawable.pitchlesson_game_effect_18, R.drawable.pitchlesson_game_effect_19,
			                 R.drawable.pitchlesson_game_effect_20, R.drawable.pitchlesson_game_effect_21,
			                 R.drawable.pitchlesson_game_effect_22, R.drawable.pitchlesson_game_effect_23};

		final int frameAnimationLength = frames.length;
		Resources frameRes = getResources();
		AnimationDrawable animationDrawable = new AnimationDrawable();
		Bitmap scaledBmp;
		for(int i=0;i<frameAnimationLength;i++){
			// Each frame is decoded and scaled to the effect dimension without filtering. With 23
			// frames at 43 ms each, the effect plays for about 989 ms.
			scaledBmp = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(frameRes,frames[i]),width,height,false);
			BitmapDrawable drawable = new BitmapDrawable(getResources(),scaledBmp);
			int frameDurationMs = 43;
			animationDrawable.addFrame(drawable,frameDurationMs);
		}
		int frameDurationMs = 1;
		// A one-shot AnimationDrawable stays on its last frame, so this 1 ms transparent frame
		// leaves the view blank after the effect.
		animationDrawable.addFrame(new ColorDrawable(Color.TRANSPARENT),frameDurationMs);
		animationDrawable.setOneShot(true);
		effectImage.setImageDrawable(animationDrawable);

		int delayBeforeShowNew = showEffect ? 1000 : 0;

		// The delay is 4500 ms when showEffect is true and 3500 ms otherwise.
		handler.postDelayed(new StartAnimationTask(this,effectImage,animationDrawable),3500+delayBeforeShowNew);
	}

	/**
	 * リトライ/ランキングボタンのクリックイベントを設定する
	 */
	final void launchIntent() {
		findViewById(R.id.retry_button).setOnClickListener(
				new ResultReplayClickListener(this));
		findViewById(R.id.ranking_button).setOnClickListener(
				new ResultRankingClickListener(this));
	}

	/**
	 * 点数を表示する。
	 */
	final void showPoints(int points){
		LinearLayout pointLayout = (LinearLayout) findViewById(R.id.point);
		ScoreDigitsView scoreDigitsView = new ScoreDigitsView(this,pointLayout,5);
		scoreDigitsView.showGameScore(points);
		// The digits are filled in first and hidden until RevealLayoutTask runs 500 ms later.
		pointLayout.setVisibility(View.INVISIBLE);
		int revealDelayMs = 500;
		handler.postDelayed(new RevealLayoutTask(this,pointLayout,scoreDigitsView),revealDelayMs);
	}

	@Override
	public void onTransitionIn(){
		super.onTransitionIn();
		int firstDelayForTransitionEffectsMs = 2;
		handler.postDelayed(replayRunnable,firstDelayForTransitionEffectsMs);
		animationStarted = true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AnalyticsTracker.getInstance(this).trackPageView("/絶対音感結果");
		hideHelpButton();
		bringCurtainOnTopOf(findViewById(R.id.background));

		((ImageView) findViewById(R.id.background)).setImageBitmap(PerfectPitchLevelActivity.loadBackground(this));
		((ImageView) findViewById(R.id.seira)).setImageBitmap(BitmapLoader.loadBitmapResource(R.drawable.pitchlesson_result_juri, this));

		// This creates the handler that every delayed step posts to, so it must run before
		// anything is posted.
		removeTransitionView();
		// This screen stops the background music and starts none of its own.
		SoundManager.getInstance().stopBgm();
	}

	@Override
	protected void onPause(){
		// Passing null removes every pending reveal task. onResume then posts replayRunnable
		// again, so an interrupted sequence restarts from the beginning.
		handler.removeCallbacksAndMessages(null);
		super.onPause();
	}

	@Override
	public void onResume(){
		super.onResume();
		if(animationStarted){
			int replayDelayMs = 2;
			handler.postDelayed(replayRunnable,replayDelayMs);
		}
	}

}
