/*
 * Runs the score panel of the pitch game: a five-digit total score, a five-digit preview of points
 * for the current answer, a gauge shown by shrinking a cover image, a combo badge, a result label
 * and a one-shot burst animation. applyLevel stores the level and raises the gauge; decayGage
 * lowers it, and both recompute tickPoints from level, combo and gauge. startTimer resets time and
 * schedules a ScoreTimerTask every second. onHit banks tickPoints, raises the combo, stops the
 * timer and grades the hit by time; onMiss clears the combo. Labels are hidden by tasks posted to
 * the activity's handler.
 */
package com.norvitra.aktmvm.ppLesson;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.norvitra.aktmvm.R;
import com.norvitra.aktmvm.Utils.ImageUtils;

import java.util.Timer;

public class ScoreView extends RelativeLayout {
	/**
	 * Combo badges indexed by combo - 2, so a combo of 2 shows the first entry.
	 */
	private static final int[] comboImageIds = { R.drawable.pitchlesson_game_combo_02, R.drawable.pitchlesson_game_combo_03,
		R.drawable.pitchlesson_game_combo_04, R.drawable.pitchlesson_game_combo_05, R.drawable.pitchlesson_game_combo_06,
		R.drawable.pitchlesson_game_combo_07, R.drawable.pitchlesson_game_combo_08, R.drawable.pitchlesson_game_combo_09,
		R.drawable.pitchlesson_game_combo_10 };

	private PerfectPitchGameActivity activity;
	Handler handler;
	private ImageView gageCover;
	private ViewGroup.LayoutParams gageCoverParams;
	/**
	 * Height of the cover when the gauge is 0; a full gauge shrinks the cover to 0.
	 */
	private float maxScoreGageCoverHeight;	
	
	private Timer timer;
	Runnable idleTask = new ScoreViewRefreshTask(this);
	
	/**
	 * True while the timer should run; pause keeps it true so that onPhaseChanged restarts the
	 * timer.
	 */
	private boolean running;
	private int level;
	private int combo;
	private int tickPoints;
	private int score;
	ScoreDigitsView totalScoreDisplay;
	ScoreDigitsView chronoDisplay;
	private ImageView comboImage;
	private ImageView comboBack;
	ImageView resultImage;
	ImageView effectImage;
	/**
	 * Reset to 0 by startTimer; setResult grades hits by it.
	 */
	int time;
	/**
	 * Gauge fill from 0 to 1, clamped by decayGage and boostGage.
	 */
	float gage;

	public ScoreView (Context context) {
		super(context);
		init(context);
	}
	public ScoreView (Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init (Context context) {
		activity = (PerfectPitchGameActivity)context;
		handler = activity.getHandler();
		// UI
		activity.getLayoutInflater().inflate(R.layout.view_score, this);
		score = 0;
		level = 0;
		combo = 0;
		LinearLayout holder = (LinearLayout)findViewById(R.id.total_score);
		totalScoreDisplay = new ScoreDigitsView(activity, holder, 5);
		totalScoreDisplay.showGameScore(0);
		holder = (LinearLayout)findViewById(R.id.chrono);
		chronoDisplay = new ScoreDigitsView(activity, holder, 5);
		gageCover = (ImageView)findViewById(R.id.gage_cover);
		gageCoverParams = (ViewGroup.LayoutParams)gageCover.getLayoutParams();
		maxScoreGageCoverHeight = activity.getResources().getDimension(R.dimen.pitch_score_gage_cover_max_height);
		// The display shows 10% while the gage field stays 0 until boostGage runs.
		setGageValue(0.1f);
		comboImage = (ImageView)findViewById(R.id.combo);
		comboBack = (ImageView)findViewById(R.id.combo_back);
		resultImage = (ImageView)findViewById(R.id.result);
		effectImage = (ImageView)findViewById(R.id.effect);
		loadEffectAnimation();
		running = false;
	}
	/**
	 * A cancelled Timer cannot be reused, so startTimer always creates a new one.
	 */
	final void stopTimer () {
		// timer
		running = false;
		if (timer != null) {
			timer.cancel();
			timer.purge();
		}
	}
	private void startTimer () {
		// timer
		time = 0;
		timer = new Timer();
		ScoreTimerTask countdownTimerTask = new ScoreTimerTask(this);
		running = true;
		// First run without delay, then every 1000 ms.
		timer.scheduleAtFixedRate(countdownTimerTask, 0, 1000);
	}
	final void decayGage () {
		// Drops one gauge point per call, clamped at 0.
		gage -= .01f;
		if (gage < 0) gage = 0;
		setGageValue(gage);
		updatePoints();
	}
	private void updatePoints () {
		// E.g. level 2, combo 1 and gauge 0.47 give 2 * 2 * 47 = 188 points.
		tickPoints = level * (combo+1) * Math.round(gage * 100);
		chronoDisplay.showGameScore(tickPoints);
	}
	private void boostGage () {
		// Level 1 resets the gauge to 0.1; higher levels add 0.15 up to 1, e.g. 0.9 becomes 1.
		if (level == 1) {
			gage = 0.1f;
		} else {
			gage += 0.15f;
			if (gage > 1) gage = 1;
		}
		setGageValue(gage);
		updatePoints();
	}
	private void addScore () {
		score += tickPoints;
		// Clamped so the total fits the five-digit display.
		if (score > 99999) score = 99999;
		totalScoreDisplay.showGameScore(score);
	}
	private void incrementCombo () {
		combo++;
		if (combo >= 2) {
			comboImage.setImageResource(comboImageIds[combo-2]);
			comboImage.setVisibility(View.VISIBLE);
			comboBack.setVisibility(View.VISIBLE);
		}
	}
	private void resetCombo () {
		combo = 0;
		comboImage.setVisibility(View.INVISIBLE);
		comboBack.setVisibility(View.INVISIBLE);
	}
	private void loadEffectAnimation () {
		// Frames are enlarged to the effect size from dimension resources.
		final int targetWidth = (int)getResources().getDimension(R.dimen.pitch_score_effect_width);
		final int targetHeight = (int)getResources().getDimension(R.dimen.pitch_score_effect_height);
		final int[] effectIds = { R.drawable.pitchlesson_game_effect_01, R.drawable.pitchlesson_game_effect_02, R.drawable.pitchlesson_game_effect_03,
			R.drawable.pitchlesson_game_effect_04, R.drawable.pitchlesson_game_effect_05, R.drawable.pitchlesson_game_effect_06,
			R.drawable.pitchlesson_game_effect_07, R.drawable.pitchlesson_game_effect_08, R.drawable.pitchlesson_game_effect_09,
			R.drawable.pitchlesson_game_effect_10, R.drawable.pitchlesson_game_effect_11, R.drawable.pitchlesson_game_effect_12,
			R.drawable.pitchlesson_game_effect_13, R.drawable.pitchlesson_game_effect_14, R.drawable.pitchlesson_game_effect_15,
			R.drawable.pitchlesson_game_effect_16, R.drawable.pitchlesson_game_effect_17, R.drawable.pitchlesson_game_effect_18,
			R.drawable.pitchlesson_game_effect_19, R.drawable.pitchlesson_game_effect_20, R.drawable.pitchlesson_game_effect_21,
			R.drawable.pitchlesson_game_effect_22, R.drawable.pitchlesson_game_effect_23 };
		
		 final int frameCount = effectIds.length;
		 
		 Bitmap frame;
		 int duration = 43;
		 
		 Resources res = getResources();
		 
		 AnimationDrawable animationDrawable = new AnimationDrawable();
		 Drawable emptyFrame = new ColorDrawable(Color.TRANSPARENT);
		 // Transparent 1 ms frames at both ends keep the image blank before and after the 23
		 // frames of 43 ms, about one second in total.
		 animationDrawable.addFrame(emptyFrame, 1);
		 for (int i = 0; i < frameCount; i++) {
			 frame = BitmapFactory.decodeResource(res, effectIds[i]);
			 frame = ImageUtils.enlargeBitmap(frame, targetWidth, targetHeight);
			 animationDrawable.addFrame(new BitmapDrawable(res, frame), duration);
		 }
		 animationDrawable.addFrame(emptyFrame, 1);
		 animationDrawable.setOneShot(true);
		 effectImage.setVisibility(View.INVISIBLE);
		 effectImage.setImageDrawable(animationDrawable);
	}
	private void setGageValue (float value) {
		// The cover hides the unfilled part, e.g. value 0.25 with a 200 px maximum leaves a 150 px
		// cover.
		gageCoverParams.height = (int)((1 - value) * maxScoreGageCoverHeight);
		gageCover.setLayoutParams(gageCoverParams);
	}
	private void setLevel (int newLevel) {
		level = newLevel;
	}
	private void setResult (boolean hit) {
		if (hit) {
			// Up to 3 ticks is perfect with the burst, up to 6 very good, later good.
			if (time <= 3) {
				resultImage.setImageResource(R.drawable.pitchlesson_game_perfect);
				effectImage.setVisibility(View.VISIBLE);
				handler.postDelayed(new HideLabelTask(this), 1000);
				
				AnimationDrawable animation = (AnimationDrawable)effectImage.getDrawable();
				// Stopping first makes the one-shot animation restart from its first frame.
				animation.stop();
				animation.start();
			}
			else if (time <= 6) {
				resultImage.setImageResource(R.drawable.pitchlesson_game_verygood);
			}
			else {
				resultImage.setImageResource(R.drawable.pitchlesson_game_good);
			}
		} else {
			resultImage.setImageResource(R.drawable.pitchlesson_game_miss);
		}
		resultImage.setVisibility(View.VISIBLE);
		// hide result image in one second
		handler.postDelayed(new HideSecondLabelTask(this), 1000);
	}
	
	public void pause () {
		if (running) {
			stopTimer();
			// stopTimer cleared running; setting it back marks the timer as paused rather than
			// finished.
			running = true;
		}
	}

	public void onPhaseChanged (int phase) {
		switch (phase) {
		case 0:
			// Phase 0 hides the points preview until showChrono is called.
			final View chronoDisp = findViewById(R.id.chrono);
			chronoDisp.setVisibility(View.INVISIBLE);
			findViewById(R.id.chrono_back).setVisibility(View.INVISIBLE);
			break;
		}
		// Any phase restarts the timer, and its time, if it was running or paused.
		if (running) startTimer();
		if (phase == 2) {
			loadEffectAnimation();
			resultImage.setVisibility(View.INVISIBLE);
		}
		// Phases 1 and 3 start the timer if it is stopped, and like phase 2 they rebuild the burst
		// and hide the result.
		if (phase == 3 || phase == 1) {
			if (!running) startTimer();
			loadEffectAnimation();
			resultImage.setVisibility(View.INVISIBLE);
		}
	}
	public void showChrono () {
		findViewById(R.id.chrono).setVisibility(View.VISIBLE);
		findViewById(R.id.chrono_back).setVisibility(View.VISIBLE);
	}
	public void applyLevel (int level) {
		setLevel(level);
		boostGage();
	}
	public void onHit() {
		// Points are banked before the combo grows, so the bonus reflects the previous combo; the
		// timer stops before setResult reads time.
		addScore();
		incrementCombo();
		stopTimer();
		setResult(true);
	}
	public void onMiss() {
		resetCombo();
		setResult(false);		
	}
	public void resume() {
		startTimer();
	}
	public float getGage() {
		return gage;
	}
	public int getScore() {
		return score;
	}
	public int getTime() {
		return time;
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		// Rebuilds the digit displays dropped in onDetachedFromWindow, showing the kept score and
		// points.
		if (totalScoreDisplay == null) {
			totalScoreDisplay = new ScoreDigitsView(activity, (LinearLayout)findViewById(R.id.total_score), 5);
			totalScoreDisplay.showGameScore(score);
		}
		if (chronoDisplay == null) {
			chronoDisplay = new ScoreDigitsView(activity, (LinearLayout)findViewById(R.id.chrono), 5);
			chronoDisplay.showGameScore(tickPoints);
		}
		if (effectImage.getDrawable() == null) {
			loadEffectAnimation();
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		// Stops the ticking timer on detach so no task runs for a detached view.
		if (timer != null) {
			stopTimer();
			timer = null;
		}
		totalScoreDisplay = null;
		chronoDisplay = null;
		// Drops the animation frames; onAttachedToWindow reloads them when the drawable is null.
		effectImage.setImageDrawable(null);
		super.onDetachedFromWindow();
	}
}
