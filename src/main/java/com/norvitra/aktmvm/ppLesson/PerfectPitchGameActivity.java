/*
 * Runs a ten-question pitch game: each question picks a note and posts timed tasks on a
 * main-thread Handler that play it and lock and unlock the piano and command buttons. When
 * nextQuestion is reached at question 10, the game ends and the result is stored. The integer
 * state decides what setState, applyStateReset and onResume do. The companion task and listener
 * classes receive this activity and drive it through its package-visible fields and methods.
 * Because onPause drops every pending task, onResume rebuilds the current step from state,
 * questionNumber and commandNote.
 */
package com.norvitra.aktmvm.ppLesson;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norvitra.aktmvm.R;
import com.norvitra.aktmvm.SoundManager;
import com.norvitra.aktmvm.Utils.ImageUtils;
import com.norvitra.aktmvm.Utils.LooperThread;
import com.norvitra.aktmvm.g.AnalyticsTracker;
import com.norvitra.aktmvm.base.AlertDialogBuilder;
import com.norvitra.aktmvm.base.BaseActivity;
import com.norvitra.aktmvm.base.ScreenType;
import com.norvitra.aktmvm.database.RankingDatabase;
import com.norvitra.aktmvm.resourceids.ResourceIds;
import com.norvitra.aktmvm.security.BitmapLoader;

import java.util.Date;
import java.util.Random;

/**
 * 絶対音感レッスンゲーム画面
 *
 */
public class PerfectPitchGameActivity extends BaseActivity {
	/**
	 * Question counter images, indexed by questionNumber - 1, so only questions 1 to 10 have an
	 * image.
	 */
	private static final int[] timeImageIds =
		new int[]{
		R.drawable.pitchlesson_game_times_01,
		R.drawable.pitchlesson_game_times_02,
		R.drawable.pitchlesson_game_times_03,
		R.drawable.pitchlesson_game_times_04,
		R.drawable.pitchlesson_game_times_05,
		R.drawable.pitchlesson_game_times_06,
		R.drawable.pitchlesson_game_times_07,
		R.drawable.pitchlesson_game_times_08,
		R.drawable.pitchlesson_game_times_09,
		R.drawable.pitchlesson_game_times_10,
	};
	/**
	 * Two balloon backgrounds; commentIndex switches between them each time a new comment is
	 * shown.
	 */
	static final int[] balloonImageIds =
	new int[]{
		R.drawable.pitchlesson_game_starballoon,
		R.drawable.pitchlesson_game_balloon,
	};

		int[] pianoSoundIds;
		/**
		 * Set to -1 at the start of each question; onResume runs EnableRoundTask when it is -1 and
		 * EnableStartTask for any other value.
		 */
		int	 commandNote;
		ImageView comment;
		ImageView commentBack;
		/**
		 * Note index from 0 to 6 for the current question, or -1 before the first question.
		 */
		int	 currentNote = -1;
		private boolean firstResume = true;
		ImageView lessonImage;
		private int commentIndex;
		boolean answerPending = false;
		CommandView command;
		PianoView piano;
		/**
		 * The game step: 0 starts a round and 1 begins a question, while 2 and 3 are acted on here
		 * only by onResume; -1 outside the game mode.
		 */
		int	 state;
		RelativeLayout fadeStart;
		private ImageView lessonFade;
		/**
		 * Stays -1 until the game UI is set up and is raised before each question; at 10, the next
		 * call to nextQuestion ends the game.
		 */
		private int questionNumber = -1;
		private int endSoundId;
		private boolean practiceMode;
		private Random random;
		ScoreView scoreView;
		/**
		 * Returns null between onPause and onResume, while no handler exists.
		 */
		public Handler getHandler() {
			return handler;
		}

		@Override
		public void onTransitionIn() {
			// Only the first transition starts the stored state; later transitions do nothing
			// here.
			if(firstResume) {
				firstResume = false;
				setState(state, true);
			}
		}

		Handler handler = new Handler();
		boolean resumeFlag = false;

		private LooperThread loadThread = new LooperThread(this);

		public PerfectPitchGameActivity() {
			super(ResourceIds.slot34);
			// The loader thread starts with the object, and onDestroy stops and joins it if it
			// reports ready.
			loadThread.start();
		}

		/**
		 * Counts 0 and 2 both lock the piano and all command buttons at once, then post
		 * EnableStartTask or EnableRoundTask after delay milliseconds; any other count does
		 * nothing.
		 */
		void handleResult(int count, int delay) {
			if(count == 0) {
				piano.setAcceptingTouch(false);
				command.setButtonsEnabled(false, 0);
				handler.postDelayed(new EnableStartTask(this), delay);
			}else if(count == 2) {
				piano.setAcceptingTouch(false);
				command.setButtonsEnabled(false, 0);
				handler.postDelayed(new EnableRoundTask(this), delay);
			}
		}

		@Override
		public void onBackPressed() {
			// The back key goes through goBack, so that during a game the player is asked before
			// leaving.
			goBack();
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			bringCurtainOnTopOf(findViewById(R.id.background));

			ImageView backgroundImage = (ImageView) findViewById(R.id.background);
			backgroundImage.setImageBitmap(PerfectPitchLevelActivity.loadBackground(this));
			
			piano = (PianoView) findViewById(R.id.piano);
			
			pianoSoundIds = piano.loadSoundIds(new int[] {
					R.raw.se055,
					R.raw.se024, R.raw.se025
			});
			endSoundId = piano.loadSoundIds(new int[] { R.raw.se2_026 })[0];
			
			// With the mode extra true, the game UI is set up, listeners are bound and state 0
			// starts a round on the first transition; otherwise the score, command and title views
			// are removed and the state is -1, which no step acts on.
			practiceMode = getIntent().getBooleanExtra("mode", false);
			if(practiceMode) {
				AnalyticsTracker.create(this).trackScreen("/絶対音感ゲーム");
				onTransitionDone();
				bindListeners();
				state = 0;
			} else {
				AnalyticsTracker.create(this).trackScreen("/絶対音感練習");
				finishWithTransition();
				state = -1;
			}
		}

		@Override
		protected void onDestroy() {

			if(piano != null) {
				// The piano listener is cleared before the piano's parent drops all of its
				// children, the piano included.
				piano.setPianoListener(null);
				((ViewGroup)piano.getParent()).removeAllViews();
			}

			if(loadThread != null && loadThread.isReady()) {
				loadThread.quitLooper();

				try {
					loadThread.join();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			super.onDestroy();
		}

		@Override
		protected void onPause() {
			// Dropping every pending callback cancels all timed game steps; handler stays null
			// until onResume creates a new one and rebuilds the step from state.
			handler.removeCallbacksAndMessages(null);
			handler = null;
			if(scoreView != null) {
				scoreView.pause();
			}
			if(command != null) {
				command.reset();
			}
			super.onPause();
		}

		@Override
		public void onResume() {
			super.onResume();

			SoundManager.getInstance().playBgmLooped(R.raw.bgm2_008fo, true);
			SoundManager.getInstance().setVolume(0.15f);

			if(handler == null) {
				handler = new Handler();
			}

			Bitmap seira = BitmapLoader.loadBitmapResource(R.drawable.pitchlesson_game_juri, this);
			seira = ImageUtils.enlargeBitmap(seira,
					(int) getResources().getDimension(R.dimen.pitch_game_seira_width),
					(int) getResources().getDimension(R.dimen.pitch_game_seira_height));
			((ImageView)findViewById(R.id.seira)).setImageBitmap(seira);

			// Restoring runs only after the first resume or while interactive is set, and it
			// brings the piano, score and command views back to the current state before
			// restarting the step that onPause cancelled.
			if(!firstResume || interactive) {
				// 出したトランジション画像から状況を復帰する
				piano.onStageChanged(state);
				
				if(scoreView != null) {
					scoreView.onPhaseChanged(state);
				}
				if(command != null) {
					command.onStageChanged(state, commandNote);
				}
				// 出したトランジション画像から状況を復帰する
				if(state == 0){
					startRound();
				}else if(state == 2){
					piano.unlockTouch();
					fadeStart.setVisibility(View.INVISIBLE);
					// Runs the enable task that onPause dropped, then what AfterWrongTask does.
					if(commandNote == -1) {
						new EnableRoundTask(this).run();
					} else {
						new EnableStartTask(this).run();
					}
					if(answerPending) {
						resetCommand();
						answerPending = false;
					}
				}else if(state == 1){
					// Stepping back by one makes nextQuestion repeat the same question number: at
					// question 4 this goes to 3, and nextQuestion brings it back to 4 with a new
					// note.
					questionNumber--;
					nextQuestion();
					piano.unlockTouch();
					fadeStart.setVisibility(View.INVISIBLE);
				}else if(state == 3){
					piano.unlockTouch();
					nextQuestion();
				}
			}

		}

		@Override
		protected void onStop() {
			SoundManager.getInstance().setVolume(1.0f);
			ImageView seira = (ImageView)findViewById(R.id.seira);
			seira.setImageDrawable(null);
			super.onStop();
		}

		private boolean recordScore(int score) {
			RankingDatabase mDbHelper = new RankingDatabase(this);
			mDbHelper.open();
			// The best score is read before the new entry is added, so the result is true only
			// when the score beats the previous best: with a best of 7, a score of 7 gives false
			// and 8 gives true.
			int maxScore = mDbHelper.getTopPoint();
			Date date = new Date();
			mDbHelper.addRanking(score, date);
			mDbHelper.closeDatabase();
			return maxScore < score;
		}

		final void showComment(int score, boolean correct) {
			// A right answer picks a comment by score (up to 3, 4 to 6, or 7 and above); any wrong
			// answer uses one fixed comment.
			if(correct) {
				if(score <= 3) {
					comment.setImageResource(R.drawable.pitchlesson_game_balloon_comment_09);
				}else if(score <= 6) {
					comment.setImageResource(R.drawable.pitchlesson_game_balloon_comment_08);
				}else{
					comment.setImageResource(R.drawable.pitchlesson_game_balloon_comment_07);
				}
			} else {
				comment.setImageResource(R.drawable.pitchlesson_game_balloon_comment_06);
			}
			// With two backgrounds, the index flips from 0 to 1 and back, so each comment changes
			// the balloon.
			commentIndex = (commentIndex + 1) % balloonImageIds.length;
			commentBack.setImageResource(balloonImageIds[commentIndex]);
		}

		private void setState(int phase, boolean first) {
			state = phase;
			// Only state 0 resets views and starts a round; state 1 just plays the end sound, and
			// other states only store the value.
			applyStateReset(phase);

			switch(phase) {
			case 0:
				startRound();
				break;
			case 1:
				piano.playSoundId(endSoundId);
				break;
			default:
				break;
			}
		}

		private void finishWithTransition() {
			setHelpScreen(ScreenType.perfectPitchTraining);

			ViewGroup testViews = (ViewGroup) findViewById(R.id.score).getParent();
			testViews.removeView(findViewById(R.id.score));
			testViews.removeView(findViewById(R.id.command));
			testViews.removeView(findViewById(R.id.title));

			piano.unlockTouch();
		}

		@Override
		public void goBack() {
			// Outside the game mode, back leaves at once; during the game, a confirmation alert is
			// shown and the alert's button listeners decide what happens.
			if(!practiceMode) {
				super.goBack();
			}else{
				AlertDialogBuilder alert = new AlertDialogBuilder(this);
				alert.setTitle(R.string.verification);
				alert.setMessage(R.string.alert_quit_perfect_pitch);
				alert.addButton(R.string.yes, 0, new RestartClickListener(this));
				alert.addButton(R.string.no, 1, new StopPlaybackClickListener(this));
				alert.show();

			}
		}

		// The quit dialog's "yes": leaves the game the way BaseActivity.goBack does.
		void restartGame() {
			super.goBack();
		}

		final void resetCommand() {
			command.hideAnswer();
			command.setNote(-1);
		}

		/**
		 * Must run before bindListeners and before any state change, because it assigns command,
		 * fadeStart, the comment views, random and scoreView, which those use.
		 */
		private void onTransitionDone() {
			setTitleImage(-2);
			setHelpScreen(ScreenType.perfectPitchGame);

			scoreView = (ScoreView) findViewById(R.id.score);
			View scorePlate = scoreView.findViewById(R.id.score_plate);
			View totalScore = scoreView.findViewById(R.id.total_score);

			ViewGroup scorePlateParent = (ViewGroup) scorePlate.getParent();

			scorePlateParent.removeView(scorePlate);
			scorePlateParent.removeView(totalScore);

			// Both views are inserted at index 0, so the plate ends up ahead of the total score at
			// the front of the secondary navigation.
			secondaryNaviView.addView(totalScore, 0, totalScore.getLayoutParams());
			secondaryNaviView.addView(scorePlate, 0, scorePlate.getLayoutParams());


			command = (CommandView) findViewById(R.id.command);
			command.setVisibility(View.INVISIBLE);

			lessonImage = (ImageView) findViewById(R.id.lesson);
			lessonFade = (ImageView) findViewById(R.id.lesson_fade);
			fadeStart = (RelativeLayout) findViewById(R.id.fade_start);
			fadeStart.setVisibility(View.VISIBLE);
			comment = (ImageView) findViewById(R.id.comment);
			commentBack = (ImageView) findViewById(R.id.comment_back);
			comment.setVisibility(View.INVISIBLE);
			commentBack.setVisibility(View.INVISIBLE);
			commentIndex = 0;

			random = new Random();
			questionNumber = 0;
			
			startNextPhase();
		}

		private void bindListeners() {
			piano.setPianoListener(new PitchSelectionHandler(this));
			command.setListenListener(new PlayTargetClickListener(this));
			command.setConfirmListener(new AnswerClickListener(this));
		}

		private void startNextPhase() {
			handleResult(2, 4600);

			findViewById(R.id.partition).setVisibility(View.INVISIBLE);
			fadeStart.setVisibility(View.INVISIBLE);
		}

		private void scheduleStepAnimations() {

			// The handler runs these in order of delay, not of posting: the title fades at 0.8s,
			// playback starts at 3.8s and the game UI appears at 4.6s.
			handler.postDelayed(new FadeOutTitleTask(this), 800);
			scoreView.onPhaseChanged(0);
			handler.postDelayed(new ShowGameUiTask(this), 4600);

			handler.postDelayed(new StartPlaybackTask(this), 3800);
		}

		private void startRound() {
			if(questionNumber == -1) {
				questionNumber = 0;
				scoreView.applyLevel(questionNumber);
			}
			scheduleStepAnimations();
		}

		final void nextQuestion() {
			// Called at question 10, this ends the game instead of asking an eleventh question.
			if(questionNumber == 10) {
				finishGame();
				return;
			}
			// Before the last question, a fixed comment is shown and the balloon background flips.
			if(questionNumber == 9) {
				comment.setImageResource(R.drawable.pitchlesson_game_balloon_comment_05);
				commentIndex = (commentIndex + 1) % balloonImageIds.length;
				commentBack.setImageResource(balloonImageIds[commentIndex]);
			}

			advanceQuestionNumber();
			commandNote = -1;
			if(currentNote == -1) {
				// The first note is any of 7; each later note adds 1 to 6 and wraps, so a note
				// never repeats twice in a row: 5 plus 4 gives 9 % 7 = 2.
				currentNote = random.nextInt(7);
			} else {
				currentNote += random.nextInt(6) + 1;
				currentNote %= 7;
			}

			setState(1, false);

			// Each question locks input for 3 seconds: the reset runs at 1s, the note plays at 2s
			// and the round finishes at 3s, all counted from this call.
			handleResult(2, 3000);
			handler.postDelayed(new ResetRoundTask(this), 1000);
			scoreView.applyLevel(questionNumber);
			handler.postDelayed(new PlayNoteTask(this), 2000);
			handler.postDelayed(new FinishRoundTask(this), 3000);
		}

		private void advanceQuestionNumber() {
			questionNumber++;
			lessonImage.setImageResource(timeImageIds[questionNumber - 1]);
		}

		final void showLessonFade() {
			// Needs questionNumber of at least 1, which is true once a question has started.
			lessonFade.setImageResource(timeImageIds[questionNumber - 1]);
			fadeStart.setVisibility(View.VISIBLE);
		}

		final void hideFade() {
			fadeStart.setVisibility(View.INVISIBLE);
		}

		private void finishGame() {
			int score = scoreView.getScore();
			boolean newHighScore = recordScore(score);
			Intent intent = new Intent(this,PerfectPitchResultActivity.class);
			// The result screen receives the score, the gage value and whether a new best was
			// recorded.
			intent.putExtra("score", score);
			intent.putExtra("gage", scoreView.getGage());
			intent.putExtra("high_score", newHighScore);
			openScreenAndClose(intent);
		}

		private void applyStateReset(int state) {

			switch(state) {
			case 0:
				command.setVisibility(View.INVISIBLE);
				// fadeStart is shown here, but startNextPhase hides it again right away, so state
				// 0 leaves it hidden.
				fadeStart.setVisibility(View.VISIBLE);
				comment.setVisibility(View.INVISIBLE);
				commentBack.setVisibility(View.INVISIBLE);
				commentIndex = 0;
				startNextPhase();
				break;
			default:
				break;
			}
		}
	}
