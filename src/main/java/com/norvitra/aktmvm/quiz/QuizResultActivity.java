/*
 * Shows the result of a quiz run passed in through the intent: one heart per answer, the correct
 * count, a pass or fail image, and a next button. The button's image depends on the quiz type and
 * QuizRepository.hasNewFrames. onCreate reads the extras, sets the static images and the sound
 * pool, adds hidden hearts and binds the button. The reveal then steps through ResultState,
 * starting from onTransitionIn while the state is INIT. Each step records its state before it
 * animates, so onResume can rerun the current step after a pause.
 */
package com.norvitra.aktmvm.quiz;

import android.content.Intent;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norvitra.aktmvm.R;
import com.norvitra.aktmvm.SoundManager;
import com.norvitra.aktmvm.g.AnalyticsTracker;
import com.norvitra.aktmvm.base.BaseActivity;
import com.norvitra.aktmvm.base.ScreenType;
import com.norvitra.aktmvm.resourceids.ResourceIds;
import com.norvitra.aktmvm.security.BitmapLoader;

public class QuizResultActivity extends BaseActivity {

	/**
	 * The current reveal step. It stays INIT until onTransitionIn or a restart begins the
	 * sequence.
	 */
	private ResultState state;
	
	SoundPool soundPool;
	int passSoundId;
	
	/**
	 * Posts the delayed step; onPause removes all of its pending callbacks.
	 */
	Handler handler11;
	
	/**
	 * Digit images for 1 to 4 correct answers, indexed by count-1.
	 */
	private int[] scoreImages = new int[] { R.drawable.pitchlesson_game_score_01, R.drawable.pitchlesson_game_score_02, R.drawable.pitchlesson_game_score_03, R.drawable.pitchlesson_game_score_04 };
	
	int quizType;
	private boolean[] results;
	LinearLayout heartLayout;
	
	private int characterId;
	/**
	 * Set when the activity restarts while still INIT, so the next onResume begins the sequence
	 * itself.
	 */
	private boolean restarted;
        
	public QuizResultActivity() {
		super(ResourceIds.slot39);
	}
	
	
	private void dispatchState(ResultState state) {
		
		switch (state) {
		
		case SHOW_HEART:
			showHeartState();
			break;
		case SHOW_ANSWER_COUNT:
			showAnswerCountState();
			break;
		case SHOW_PASS:
			showPassState();
			break;
		case SHOW_BUTTON:
			showButtonState();
			break;
		case REST:
			restState();
			break;
			
		// INIT lands here and does nothing, so the first onResume leaves the start to
		// onTransitionIn.
		default:
			break;
		}
	}
	
	
	private void launchIntent() {
		
    	Intent intent = getIntent();	
    	
    	// Every later step reads results.length, so the "quiz_result" extra has to be present.
    	results = intent.getBooleanArrayExtra("quiz_result");
    	quizType = intent.getIntExtra("quiz_type", 0);
    	characterId = intent.getIntExtra("quiz_character_id", 0);

    	if (quizType == 0) {
    		AnalyticsTracker.create(this).trackScreen("/練習クイズ結果");
    	}
    	else {
    		AnalyticsTracker.create(this).trackScreen("/土日クイズ結果");
    	}
	}
	
	/**
	 * Passes when the correct answers are at least as many as the wrong ones. With 5 answers, 3
	 * correct gives 3 >= 2 and passes, while 2 correct gives 2 >= 3 and fails. With 4 answers, 2
	 * correct passes on the tie, and an empty array passes as 0 >= 0.
	 */
	final boolean onTransitionDone() {
	
		int total = results.length;
		int correctCount = 0;
		
		for (int i = 0; i < total; ++i) {
			if (results[i]) ++correctCount;
		}
		
		int wrongCount = total - correctCount;
		return correctCount >= wrongCount;
	}
	
    private int countCorrect() {
    	
		int total = results.length;
		int correctCount = 0;
		
		for (int i = 0; i < total; ++i) {
			if (results[i]) ++correctCount;
		}
		return correctCount;
    }
	
	private void finishWithTransition() {

		// Resetting here lets onTransitionIn start the sequence.
		state = ResultState.INIT;
		restarted = false;
		
		handler11 = new Handler();
		
		// Music comes back later through showPassState, showButtonState or restState.
		SoundManager.getInstance().stopBgm();
		// Loads se006 into passSoundId; the pool is released in onDestroy.
		soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
		passSoundId = soundPool.load(this, R.raw.se006, 1);

		ImageView characterImage = (ImageView)findViewById(R.id.character);
		characterImage.setImageBitmap(
				BitmapLoader.loadBitmapResource(QuizLessonActivity.characterImages[ characterId ], this));
		
		ImageView quizName = (ImageView)findViewById(R.id.quiz_name);
		if (quizType == 0) {
			quizName.setImageResource(R.drawable.quiz_name_practice);
		}
		else {
			quizName.setImageResource(R.drawable.quiz_name_weekend);
		}

		int count = countCorrect();
		ImageView answerCountResult = (ImageView)findViewById(R.id.answer_count);
		// No correct answers and all correct answers get their own text images. In between, the
		// count image is scoreImages[count-1]. This branch only sees 1 to results.length-1
		// correct, so the four images cover arrays of up to five answers.
		if (count == 0) {
			answerCountResult.setImageResource(R.drawable.quiz_text_none);
		}
		else if (count == results.length) {
			answerCountResult.setImageResource(R.drawable.quiz_text_all);
		}
		else {
			answerCountResult.setImageResource(R.drawable.quiz_text_num);
			ImageView scoreNumberImage = (ImageView)findViewById(R.id.answer_count_number);
			scoreNumberImage.setImageResource(scoreImages[count-1]);
		}
		
		ImageView quizPassImage = (ImageView)findViewById(R.id.quiz_pass);
		ImageView passText = (ImageView)findViewById(R.id.quiz_passed_text);
		ImageButton nextButton = (ImageButton)findViewById(R.id.to_frame);
		// On a pass with quizType other than 0, hasNewFrames chooses the text and the button, and
		// quizType 0 hides the text. On a fail, only a nonzero quizType with new frames shows a
		// text, and the button is always the try-again image.
		if (onTransitionDone()) {
			quizPassImage.setImageResource(R.drawable.pitchlesson_result_success);
			
			// 土日クイズ
			if (quizType != 0) {
				if (isWeekend()) {
					passText.setImageResource(R.drawable.quiz_text_present);
					nextButton.setImageResource(R.drawable.quiz_result_frame_button);
				}
				else {
					passText.setImageResource(R.drawable.quiz_text_allget);
					nextButton.setImageResource(R.drawable.quiz_result_try_again_button);
				}
			}
			else {
				// 練習クイズなので文字なし
				passText.setVisibility(View.INVISIBLE);
				nextButton.setImageResource(R.drawable.quiz_result_try_again_button);
			}
		}
		else {
			quizPassImage.setImageResource(R.drawable.pitchlesson_result_failure);
			
			if (quizType == 0) {
				// 練習クイズなので文字なし
				passText.setVisibility(View.INVISIBLE);
			}
			else if (isWeekend()) {
				passText.setImageResource(R.drawable.quiz_text_presentif);
			}
			else {
				passText.setVisibility(View.INVISIBLE);
			}
			
			nextButton.setImageResource(R.drawable.quiz_result_try_again_button);
		}
	}
	
	private void buildHearts() {
		int count = results.length;
		
		heartLayout = (LinearLayout)findViewById(R.id.heart_layout);
		int width = (int) getResources().getDimension(R.dimen.quiz_result_heart_width);
		int height = (int) getResources().getDimension(R.dimen.quiz_result_heart_height);
		
		for (int i = 0; i < count; ++i) {
			ImageView heartImage = new ImageView(this);
			heartImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
			
			if (results[ i ]) {
				heartImage.setImageResource(R.drawable.quiz_icon_right);
			}
			else {
				heartImage.setImageResource(R.drawable.quiz_icon_miss);
			}
			// Hearts start invisible, in results order, each at the fixed heart dimen size.
			heartImage.setVisibility(View.INVISIBLE);
			
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
			heartLayout.addView(heartImage, params);
		}
	}
	
	/**
	 * Reports QuizRepository.hasNewFrames; finishWithTransition uses it to pick the texts and the
	 * next-button image.
	 */
	final boolean isWeekend() {

		return QuizRepository.hasNewFrames(this);
	}
	
	// state execution & animation methods
	
	private void scaleFadeIn(final ImageView imageView, long duration, Animation.AnimationListener listener) {
	
		// アニメーションを作成
		AnimationSet set = new AnimationSet(true);
		
		// The pivot is the view's centre in pixels, read at call time. A view not yet laid out
		// reports 0, so it would scale from its top-left corner.
		float originalX = (float)imageView.getWidth();
        float originalY = (float)imageView.getHeight();
		
        // Shrinks from double size to normal while fading in. The duration set on the set applies
        // to both animations.
        ScaleAnimation scaleAnim = new ScaleAnimation(2.0f, 1.0f, 2.0f, 1.0f, originalX / 2.0f, originalY / 2.0f);
		scaleAnim.setRepeatCount(0);
		
		AlphaAnimation alphaAnim = new AlphaAnimation(0.0f, 1.0f);
		alphaAnim.setRepeatCount(0);
		
        set.addAnimation(scaleAnim);
        set.addAnimation(alphaAnim);
        
        set.setDuration(duration);
        set.setAnimationListener(listener);
        
        imageView.clearAnimation();
        imageView.setAnimation(set);
        
        set.start();
	}
		
	private void fadeIn(final View view, long duration, Animation.AnimationListener listener) {
		
        // アニメーションを作成
        AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setRepeatCount(0);
        animation.setDuration(duration);
        animation.setAnimationListener(listener);
        
        view.clearAnimation();
        view.setAnimation(animation);
        animation.start();
	}
	private void slideIn(final View view, long duration, Animation.AnimationListener listener) {
		Point size = new Point();
		getWindowManager().getDefaultDisplay().getSize(size);
		
        // Starts one full screen width to the left, so the block slides in from off-screen.
        TranslateAnimation animation = new TranslateAnimation(-size.x, 0, 0, 0);
        animation.setRepeatCount(0);
        animation.setDuration(duration);
        animation.setAnimationListener(listener);

        view.clearAnimation();
        view.setAnimation(animation);
        animation.start();
	}

	
	final void postNextStep() {
		
		Runnable runnable = new ResultStarsRunnable(this);
		// Runs ResultStarsRunnable 500 ms later, unless onPause removes it first.
		handler11.postDelayed(runnable, 500);
	}
	
	private void showHeartState() {
		
		state = ResultState.SHOW_HEART;
		postNextStep();
	}

	final void showAnswerCountState() {
		
		state = ResultState.SHOW_ANSWER_COUNT;
		
		View answerCountBlock = findViewById(R.id.answer_count_block);
		// The block is hidden before its fade and is handed to the listener together with this
		// activity.
		answerCountBlock.setVisibility(View.INVISIBLE);
		
		ResultShowAnimationListener listener = new ResultShowAnimationListener(this, answerCountBlock);
		fadeIn(answerCountBlock, 500, listener);
	}
	
	final void showPassState() {
		
		state = ResultState.SHOW_PASS;
		
		ImageView quizPassImage = (ImageView)findViewById(R.id.quiz_pass);	
		quizPassImage.setVisibility(View.INVISIBLE);
		
		// jin2_002 plays on a pass and jin2_003 on a fail, with bgm003roop given as the second
		// track.
		int soundId = onTransitionDone() ? R.raw.jin2_002 : R.raw.jin2_003;
		SoundManager.getInstance().playBgmWithCallback(soundId, R.raw.bgm003roop);
		
		ResultImageAnimationListener listener = new ResultImageAnimationListener(this, quizPassImage);
		scaleFadeIn(quizPassImage, 1000, listener);
	}
	
	final void showButtonState() {
		
		state = ResultState.SHOW_BUTTON;
		
		// onResume always stops the BGM, so this step restarts the loop only when nothing is
		// playing and leaves a running track alone.
		if (!SoundManager.getInstance().isBgmPlaying()) {
	        SoundManager.getInstance().playBgmLooped(R.raw.bgm003roop, true);
		}
		
		View buttonBlock = findViewById(R.id.button_block);
		buttonBlock.setVisibility(View.INVISIBLE);
		
		ResultViewAnimationListener listener = new ResultViewAnimationListener(this, buttonBlock);
		slideIn(buttonBlock, 500, listener);
	}
	
	final void restState() {
		
		state = ResultState.REST;
        if (!SoundManager.getInstance().isBgmPlaying()) {
	        SoundManager.getInstance().playBgmLooped(R.raw.bgm003roop, true);
        }
	}
	
	private void bindFrameButton() {
		View nextImage = findViewById(R.id.to_frame);
		nextImage.setOnClickListener(new ResultNextClickListener(this));
	}
	
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	
        super.onCreate(savedInstanceState);
        setHelpScreen(ScreenType.quizResult);

        launchIntent();
    	finishWithTransition();
    	buildHearts();
    	bindFrameButton();
    }
    
    @Override
    public void onTransitionIn() {
    	super.onTransitionIn();
    	
    	// Only an entry while still INIT starts the sequence; later transitions leave the running
    	// steps alone.
    	if (state == ResultState.INIT) {
    		showHeartState();
    	}
    }
    
    @Override
    protected void onDestroy() {

    	soundPool.release();
    	soundPool = null;
    	super.onDestroy();    	
    }
    
    @Override
    protected void onPause() {
    	// Drops the pending step so it cannot fire while paused; onResume reruns the current state
    	// instead.
    	handler11.removeCallbacksAndMessages(null);
    	super.onPause();
    }
         
    @Override
    protected void onRestart() {
    	super.onRestart();
    	// Only a restart before the sequence began is flagged; later states resume through
    	// dispatchState.
    	if (state == ResultState.INIT) {
    		restarted = true;
    	}
    }
    
    @Override
    public void onResume() {
    	super.onResume();

        // Stops the music on every resume, including the first; the state steps decide whether to
        // restart it.
        SoundManager.getInstance().stopBgm();
        if (restarted) {
        	restarted = false;
        	showHeartState();
        }
        else {
        	// Replays the current state's step. For example, a pause during SHOW_ANSWER_COUNT
        	// hides the count block and fades it in again.
        	dispatchState(state);
        }
    }
}
