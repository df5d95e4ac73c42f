/*
 * Runs a five-question timed quiz screen as a state machine. Each stage fades in a start banner,
 * types the question out on a Timer and shuffles four choices into a 2x2 grid of buttons. It then
 * records a right, wrong or time-over result in a row of heart icons and moves on. The state field
 * records which step is in progress: the step methods set it on entry, selectAnswer and
 * handleTimeOver act only while a question is live, and dispatchState re-enters the recorded step
 * after a pause. Pausing runs finishWithTransition, which calls eventBus.onPause, where the
 * typing, countdown and fade steps register cancel handlers, and drops every delayed post on
 * handler10. After the fifth stage, goToResult passes the per-stage results, a character index and
 * the quiz type to QuizResultActivity.
 */
package com.norvitra.aktmvm.quiz;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvitra.aktmvm.R;
import com.norvitra.aktmvm.SoundManager;
import com.norvitra.aktmvm.g.AnalyticsTracker;
import com.norvitra.aktmvm.base.AlertDialogBuilder;
import com.norvitra.aktmvm.base.BaseActivity;
import com.norvitra.aktmvm.base.BaseButton;
import com.norvitra.aktmvm.base.SeType;
import com.norvitra.aktmvm.resourceids.ResourceIds;
import com.norvitra.aktmvm.security.BitmapLoader;
import com.norvitra.aktmvm.Utils.CancelHandler;
import com.norvitra.aktmvm.Utils.ImageUtils;
import com.norvitra.aktmvm.Utils.LifecycleCancelManager;
import com.norvitra.aktmvm.Utils.LifecycleEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.Timer;

public class QuizLessonActivity extends BaseActivity {
    /**
     * Time span that fills the gauge; updateGauge rejects any elapsed value outside 0 to this many
     * milliseconds.
     */
    private static final int MAX_TIME_MS = 20 * 1000; 
    /**
     * Delay between showing a result mark and advancing to the next stage, used both after an
     * answer and after a time-over.
     */
    private static final int COOLDOWN_DURATION_MS = 3000;
    private static final int fadeInOutDuration = 500;
    private static final float FULL_ALPHA = 1.0f;
    private static final float LOW_ALPHA = 0.25f;
    /**
     * Initial delay in milliseconds before the first typewriter tick, so the first character
     * appears at once.
     */
    private static final int SKIP_TIME = 0;

    /**
     * Kinds of result mark accepted by showAnswerMark; any other value makes it throw.
     */
    private static final int ANSWER_TYPE_GOOD = 0;
    private static final int ANSWER_TYPE_BAD = 1;
    private static final int ANSWER_TYPE_TIME_OVER = 2;

    /**
     * Character portraits; pickCharacter and chooseCharacterIndex pick indices into this array.
     */
    public static int[] characterImages = {
        R.drawable.quiz_aoi,
        R.drawable.quiz_ichigo,
        R.drawable.quiz_kaede,
        R.drawable.quiz_otome,
        R.drawable.quiz_ran,
        R.drawable.quiz_sakura,
        R.drawable.quiz_yurika,
    };
    
    /**
     * One title image per stage; its length sets the stage count, the size of the hearts and
     * results arrays, and how many questions are loaded.
     */
    private static int[] stageNumberImages = {
        R.drawable.quiz_title_stagenum_1,
        R.drawable.quiz_title_stagenum_2,
        R.drawable.quiz_title_stagenum_3,
        R.drawable.quiz_title_stagenum_4,
        R.drawable.quiz_title_stagenum_5,
    };

    /**
     * One button image per answer cell; its length sets how many answer buttons and texts are
     * built.
     */
    private static int[] answerButtonImages = {
        R.drawable.quiz_btn_1,
        R.drawable.quiz_btn_2,
        R.drawable.quiz_btn_3,
        R.drawable.quiz_btn_4,
    };

    /**
     * Holds -1 until assignAnswerTexts places the choices; advanceStage resets it to -1 so the
     * next question is shuffled afresh.
     */
    private int correctIndex; // 問題に対しての正解のインデックス
    private int selectedIndex; // ユーザが選択した単語のインデックス
    private SoundPool soundPool;
    /**
     * Collects per-step cancel handlers under ON_PAUSE; finishWithTransition calls its onPause.
     */
    LifecycleCancelManager eventBus;
    
    /**
     * Width in pixels the gauge's blank part reaches at MAX_TIME_MS, read from a dimension
     * resource.
     */
    private int gaugeMaxLength;
    private ImageView gaugeBlank;

    /**
     * Indices: 0 is the start banner sound, 1 and 2 play together on a right answer, 3 on a wrong
     * answer or time-over.
     */
    private int[] soundIds;
    /**
     * Main-thread handler for delayed stage steps; finishWithTransition removes all of its pending
     * posts.
     */
    Handler handler10;
    int elapsedTime;

    /**
     * Overlay holding the result mark and the hit effect; layoutAnswerMark moves it between
     * main_layout and answer_layout.
     */
    private RelativeLayout answerMarkLayout;
    private ImageView answerMarkView;
    private ImageView answerEffectView;
    private ImageView[] heartIcons;
    private TextView[] answerTexts;
    BaseButton[] answerButtons;
    /**
     * Three overlay images faded in one by one by fadeInBlackboard; startStage hides all three.
     */
    private ImageView[] blackboardKesi;
    /**
     * Runs the typewriter and countdown tasks on its own thread.
     */
    private Timer timer;
    private Random random;
    boolean paused;
    
    private QuizRepository[] questions;
    private QuizRepository currentQuestion;
    int stageIndex;
    
    private boolean[] answerResults;
    private ImageView stageNumber;
    /**
     * Keeps startTimer from scheduling a second countdown while this flag is set.
     */
    boolean timerStarted;
    /**
     * Current step; set by the step methods and replayed by dispatchState when the screen resumes.
     */
    LessonState state;
    /**
     * typeText stores the full text here and passes previousText's length to the typewriter task
     * as its start count; advanceStage clears both.
     */
    String currentText;
    String previousText;
    TextView questionText;
    private ImageView character;
    private int characterIndex;
    /**
     * Set once a portrait is shown for the current stage; advanceStage clears it so pickCharacter
     * loads a new one.
     */
    private boolean characterLoaded;
    
    RelativeLayout startBlock;
    private ImageView startStageNumber;
    private int quizType;
    
    Runnable resetTextTask = new LessonTextRunnable(this);
    
    Runnable nextStageTask = new LessonShowRunnable(this);
    /**
     * Set by onRestart when the screen comes back before any stage began; launchIntent then starts
     * stage 0 itself.
     */
    private boolean restartPending;

    public QuizLessonActivity() {
        super(ResourceIds.slot38);
    }

    /**
     * Reveals the answer: the correct text turns red and every other button and text drops to
     * LOW_ALPHA.
     */
    private void dimWrongAnswers() {
        int answerCount = answerTexts.length;
        for (int i = 0; i < answerCount; ++i) {
            if (i == correctIndex) {
                answerTexts[correctIndex].setTextColor(Color.RED);
            } else {
                answerButtons[i].setAlpha(LOW_ALPHA);
                answerTexts[i].setAlpha(LOW_ALPHA);
            }
        }
    }

    /**
     * Undoes dimWrongAnswers for all cells.
     */
    final void restoreAnswers() {
        int answerCount = answerTexts.length;
        for (int i = 0; i < answerCount; ++i) {
            answerTexts[i].setTextColor(Color.BLACK);
            answerButtons[i].setAlpha(FULL_ALPHA);
            answerTexts[i].setAlpha(FULL_ALPHA);
        }
    }
    
    final void clearAnswerTexts() {
        int answerCount = answerTexts.length;
        for (int i = 0; i < answerCount; ++i) {
            answerTexts[i].setText("");
        }
    }
    
    private QuizRepository getCurrentQuestion() {
        return questions[stageIndex];
    }

    /**
     * Shuffles the choices into the cells by drawing a random remaining choice for each cell in
     * turn. The correct choice sits at list index 0 until drawn, because removing a later item
     * leaves it there. The last draw has bound 1 and must be 0, so the correct choice is always
     * placed when there are at least as many choices as cells. Example with A correct, then B, C,
     * D: draws 2, 0, 0, 0 give C, A, B, D and correctIndex 1.
     */
    private void assignAnswerTexts() {
        // Skipped when correctIndex is already set, so replaying showQuestion after a pause keeps
        // the same layout.
        if (correctIndex < 0) {
            List<String> answers = new ArrayList<String>();
            Collections.addAll(answers, currentQuestion.getChoices());
            int answerCount = answerTexts.length;
            for (int i = 0; i < answerCount; ++i) {
                int rand = random.nextInt(answerCount - i);
                answerTexts[i].setText(answers.get(rand));
                // 答えの文字を先頭にしているので必ず０が正解.
                if (correctIndex < 0 && rand == 0) {
                    // Once the correct choice is removed, index 0 holds a wrong one, so only the
                    // first zero draw counts.
                    correctIndex = i;
                }
                answers.remove(rand);
            }
        }
    }

    /**
     * Loads the four effects into a pool allowing four simultaneous streams; onDestroy releases
     * it.
     */
    private void loadSounds() {
        soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
        soundIds = new int[4];
        soundIds[0] = soundPool.load(this, R.raw.se2_026, 1);
        soundIds[1] = soundPool.load(this, R.raw.se024, 1);
        soundIds[2] = soundPool.load(this, R.raw.se040, 1);
        soundIds[3] = soundPool.load(this, R.raw.se025, 1);
    }
    
    /**
     * Reads quiz_type from the launching intent, defaulting to 0. Type 0 shows the practice title
     * and tracks the practice screen, and any other value shows the weekend title and tracks that
     * screen; goToResult forwards the same value.
     */
    private void setupQuizName() {
        quizType = getIntent().getIntExtra("quiz_type", 0);
        ImageView name = (ImageView) findViewById(R.id.quiz_name);
        
        if (quizType == 0) {
            name.setImageResource(R.drawable.quiz_name_practice);
            AnalyticsTracker.create(this).trackScreen("/練習クイズ");
        } else {
            name.setImageResource(R.drawable.quiz_name_weekend);
            AnalyticsTracker.create(this).trackScreen("/土日クイズ");
        }
    }

    /**
     * Enters STAGE_IS_BEGINNING: hides the start banner, plays the start sound and fades the
     * banner back in with startFadeListener attached.
     */
    private void showStartBlock() {
        state = LessonState.STAGE_IS_BEGINNING;
        setVisibilityAll(View.GONE, startBlock);
        soundPool.play(soundIds[0], 1, 1, 0, 0, 1);
        fadeInStartBlock();
    }
    
    /**
     * Enters QUESTION_IS_SHOWING. Answers become clickable before the text finishes typing, so
     * selectAnswer already accepts a tap in this state. StartGameRunnable is handed to typeText as
     * its finish action. Because assignAnswerTexts and startTimer guard against repeats, replaying
     * this on resume neither reshuffles nor starts a second countdown.
     */
    final void showQuestion() {
        state = LessonState.QUESTION_IS_SHOWING;
        setClickableAll(true, answerButtons);
        assignAnswerTexts();
        startTimer();
        questionText.setAlpha(FULL_ALPHA);
        typeText(currentQuestion.getQuestion(), new StartGameRunnable(this));
    }
    
    /**
     * Enters IN_GAME; startTimer does nothing while timerStarted is still set.
     */
    final void startGame() {
        state = LessonState.IN_GAME;
        setClickableAll(true, answerButtons);
        startTimer();
    }
    
    /**
     * Acts only while a question is live, so a late timeout after an answer or a second timeout is
     * ignored. It marks the stage missed, plays the miss sound, reveals the correct cell and
     * centres the time-over mark on the gauge (position -1).
     */
    final void handleTimeOver() {
        if (state == LessonState.QUESTION_IS_SHOWING || state == LessonState.IN_GAME) {
            state = LessonState.TIME_OVER;
            setClickableAll(false, answerButtons);
            setVisibilityAll(View.VISIBLE, answerMarkLayout);
            setHeartResult(stageIndex, false);
            soundPool.play(soundIds[3], 1, 1, 0, 0, 1);
            dimWrongAnswers();
            showAnswerMark(ANSWER_TYPE_TIME_OVER, -1);
            // finishWithTransition clears every pending callback on handler10, so a pause during
            // this cooldown drops the delayed step; dispatchState posts it again on resume.
            handler10.postDelayed(new AdvanceStageAltRunnable(this), COOLDOWN_DURATION_MS);
        }
    }
    
    /**
     * Called after the cooldown. On the last stage (index 4 with five stage images) it goes to the
     * result screen. Otherwise it enters IS_CLEARING, hides the mark and resets the per-question
     * fields, so the next question's choices are reshuffled, its text is typed from empty and a
     * new portrait can be picked. It then fades in a blackboard overlay with NextQuestionRunnable
     * as the follow-up.
     */
    final void advanceStage() {
        if (stageIndex == stageNumberImages.length - 1) {
            goToResult();
        } else {
            state = LessonState.IS_CLEARING;
            setVisibilityAll(View.GONE, answerMarkLayout);
            findViewById(R.id.quiz_lesson_bottom_block).invalidate();
            characterLoaded = false;
            correctIndex = -1;
            previousText = null;
            currentText = null;
            currentQuestion = null;
            fadeInBlackboard(new NextQuestionRunnable(this));
        }
    }
    
    /**
     * answerResults holds one entry per stage, set by setHeartResult; the character id differs
     * from the last portrait shown whenever one was picked.
     */
    private void goToResult() {
        state = LessonState.IS_FINISHING;
        Intent intent = new Intent(this, QuizResultActivity.class);
        intent.putExtra("quiz_result", answerResults);
        intent.putExtra("quiz_character_id", chooseCharacterIndex());
        intent.putExtra("quiz_type", quizType);
        openScreenAndClose(intent);
    }
    
    /**
     * Places the overlay first, then chooses the mark image and whether the effect shows.
     */
    private void showAnswerMark(final int answerType, final int position) {
        layoutAnswerMark(position);
        switch (answerType) {
            case ANSWER_TYPE_GOOD:
                answerEffectView.setVisibility(View.VISIBLE);
                AnimationDrawable anim = (AnimationDrawable)answerEffectView.getDrawable();
                // The effect is one-shot, so stop() before start() makes it replay from its first
                // frame on every correct answer.
                anim.stop();
                anim.start();
                answerMarkView.setImageResource(R.drawable.quiz_text_right);
                break;
            case ANSWER_TYPE_BAD:
                answerEffectView.setVisibility(View.GONE);
                answerMarkView.setImageResource(R.drawable.quiz_text_miss);
                break;
            case ANSWER_TYPE_TIME_OVER:
                answerEffectView.setVisibility(View.GONE);
                answerMarkView.setImageResource(R.drawable.quiz_text_timeover);
                break;
            default:
                throw new IllegalArgumentException(
                        "answerType must be ANSWER_TYPE_GOOD, ANSWER_TYPE_BAD or ANSWER_TYPE_TIME_OVER."
                    );
        }
    }

    /**
     * Shows a right or miss icon in this stage's heart and stores the same result for the result
     * screen.
     */
    private void setHeartResult(int stageIndex, boolean result) {
        int resource;
        if (result) {
            resource = R.drawable.quiz_icon_right;
        } else {
            resource = R.drawable.quiz_icon_miss;
        }
        heartIcons[stageIndex].setImageResource(resource);
        answerResults[stageIndex] = result;
    }

    private void setVisibilityAll(int visibility, View... views) {
        for (View v : views) {
            v.setVisibility(visibility);
        }
    }
    
    /**
     * Re-enters the recorded step after a resume. ANSWER_SELECTED and TIME_OVER only wait for a
     * delayed post, so they just post the advance again, since finishWithTransition removed it.
     * INIT does nothing, leaving the first stage to onTransitionIn or restartPending.
     */
    private void dispatchState(LessonState state) {
        switch (state) {
            case STAGE_START:
                startStage(stageIndex);
                break;

            case STAGE_IS_BEGINNING:
                showStartBlock();
                break;

            case QUESTION_IS_SHOWING:
                showQuestion();
                break;

            case IN_GAME:
                startGame();
                break;

            case ANSWER_SELECTED:
                handler10.postDelayed(new AdvanceStageRunnable(this), COOLDOWN_DURATION_MS);
                break;

            case TIME_OVER:
                handler10.postDelayed(new AdvanceStageAltRunnable(this), COOLDOWN_DURATION_MS);
                break;

            case IS_CLEARING:
                advanceStage();
                break;

            case IS_FINISHING:
                goToResult();
                break;

            case INIT:
            default:
        }
    }
    
    /**
     * Fades in the first still-hidden blackboard overlay over 300 ms and hands onFadeFinished to
     * its listener; with all three showing, it instead posts onFadeFinished wrapped in
     * RunnableDelegate 300 ms later.
     */
    void fadeInBlackboard(Runnable onFadeFinished) {
        ImageView blackboard = null;
        int kesiCount = blackboardKesi.length;
        for (int i = 0; i < kesiCount; ++i) {
            if (blackboardKesi[i].getVisibility() == View.GONE) {
                blackboard = blackboardKesi[i];
                break;
            }
        }
        
        if (blackboard != null) {
            Animation fade = new AlphaAnimation(0.0f, FULL_ALPHA);
            fade.setDuration(300);
            fade.setInterpolator(new DecelerateInterpolator());
            fade.setRepeatCount(0);
            fade.setAnimationListener(new AnimationVisibilityListener(this, blackboard, onFadeFinished));
            
            // Drops any earlier fade on this overlay before the new one is attached.
            blackboard.clearAnimation();
            blackboard.setAnimation(fade);
            fade.start();
        } else {
            // 黒板を消し過ぎてる．少しウェイト
            handler10.postDelayed(new RunnableDelegate(this, onFadeFinished), 300);
        }
    }
    
    // 問題文をタイマーで順に表示する
    private void typeText(final String text, Runnable onFinish) {
        // A null previousText becomes empty for a fresh question; otherwise its length, left from
        // an earlier run, is where the new task starts counting.
        currentText = text;
        if (previousText == null) {
            previousText = "";
        }
        final int textLength = text.length();
        int prevLength = previousText.length();
        resetTextTask.run();
        // The task ticks every 200 ms on the Timer thread; its cancel handler goes under ON_PAUSE,
        // so the eventBus.onPause call in finishWithTransition reaches TaskCancelRunnable for this
        // task.
        CancelHandler handler = new CancelHandler();
        final TypewriterTask task = new TypewriterTask(this, prevLength, textLength, onFinish, handler);
        handler.setCancellingRunnable2(new TaskCancelRunnable(this, task));
        timer.scheduleAtFixedRate(task, SKIP_TIME, 200);
        eventBus.addCallback(LifecycleEvent.ON_PAUSE, handler);
    }
    
    void setClickableAll(boolean clickable, View... answerButtons) {
        for (View b : answerButtons) {
            b.setClickable(clickable);
        }
    }

    // 一時停止時に戻ってきた際はLessonStateに従い処理を行う
    final void launchIntent() {
        // Called from onResume: restartPending covers a return before any stage began, and every
        // other resume replays the recorded state.
        paused = false;
        if (restartPending) {
            startStage(0);
            restartPending = false;
        } else {
            dispatchState(state);
        }
    }
    
    /**
     * Sets both the corner stage number and the start banner's number; stageIndex must be within
     * the five stage images.
     */
    private void showStageNumber(int stageIndex) {
        stageNumber.setImageResource(stageNumberImages[stageIndex]);
        startStageNumber.setImageResource(stageNumberImages[stageIndex]);
    }

    /**
     * Widens the gauge's blank part in proportion to elapsed time. With a 400 px maximum, 5000 ms
     * gives 5000 * 400 / 20000 = 100 px. Multiplying before dividing keeps the integer result from
     * collapsing to zero.
     */
    final void updateGauge(int elapsedTime) {
        if (elapsedTime < 0 || elapsedTime > MAX_TIME_MS) {
            throw new IllegalArgumentException("timeElapsedMs must be between 0 and MAX_TIME_MS");
        }
        
        int margin = elapsedTime * gaugeMaxLength / MAX_TIME_MS;
        ViewGroup.LayoutParams params = gaugeBlank.getLayoutParams();
        params.width = margin;
        gaugeBlank.setLayoutParams(params);
    }
    
    /**
     * Moves the shared overlay to the container for this result. Position -1 centres it on the
     * gauge inside main_layout; 0 to 3 centre it on that answer cell inside answer_layout. The
     * layout params object is reused between calls, so the cell branch clears the
     * CENTER_HORIZONTAL rule that the gauge branch adds.
     */
    private void layoutAnswerMark(int position) {
        // A view can have only one parent, so it is detached before the addView at the end.
        if (answerMarkLayout.getParent() != null) {
            ((ViewGroup)answerMarkLayout.getParent()).removeView(answerMarkLayout);
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)answerMarkLayout.getLayoutParams();
        RelativeLayout parent = null;
        if (position == -1) {
            parent = (RelativeLayout)findViewById(R.id.main_layout);
            // main_layout内でのゲージの上端位置を求める
            View view = gaugeBlank;
            // Sums getTop up the ancestor chain until the parent is main_layout, giving the
            // gauge's top within main_layout.
            float top = 0;
            boolean notParent = true;
            while (notParent) {
                top += view.getTop();
                notParent = view.getParent() != null && view.getParent() instanceof View && !view.getParent().equals(parent);
                if (notParent) {
                    view = (View)view.getParent();
                }
            }
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            // The top margin puts the overlay's centre on the gauge's vertical centre.
            params.setMargins(0, (int)(top + gaugeBlank.getHeight() / 2.f - params.height / 2), 0, 0);
        } else {
            Resources r = getResources();
            parent = (RelativeLayout)findViewById(R.id.answer_layout);
            // Cells are half the layout wide, two per row, as initAnswerButtons builds them.
            int answerButtonWidth = parent.getWidth() / 2;
            int answerButtonHeight = (int)r.getDimension(R.dimen.quiz_lesson_quiz_button_height);
            int width = params.width;
            int height = params.height;
            params.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
            params.addRule(RelativeLayout.ALIGN_TOP, 0);
            // Example: parent 1000 px wide, cell width 500, mark 200 px wide, position 3 is column
            // 1 and row 1. The left margin is 150 + 500 = 650 and the right margin 1000 - 850 =
            // 150; the row adds one button height to the top.
            int horizontalOffset = position % 2 * answerButtonWidth;
            params.leftMargin = (answerButtonWidth - width) / 2 + horizontalOffset;
            int verticalOffset = position / 2 * answerButtonHeight;
            params.topMargin = (answerButtonHeight - height) / 2 + verticalOffset;
            params.rightMargin = parent.getWidth() - (params.leftMargin + width);
            params.bottomMargin = parent.getHeight() - (params.topMargin + height);
        }
        answerMarkLayout.setLayoutParams(params);
        parent.addView(answerMarkLayout);
    }
    
    /**
     * Starts a stage: hides all overlays, zeroes the gauge, picks a new portrait for stages after
     * the first (the first was picked in onTransitionDone), shows the stage number and loads the
     * stage's question. Text sizes are recomputed on stage 0 only, from the widths the views have
     * by then.
     */
    final void startStage(int stageIndex) {
        this.stageIndex = stageIndex;
        state = LessonState.STAGE_START;
        setVisibilityAll(View.GONE, blackboardKesi);
        
        resetTime();
        
        if (this.stageIndex != 0) {
            pickCharacter();
        }

        showStageNumber(stageIndex);
        
        currentQuestion = getCurrentQuestion();
        
        if (this.stageIndex == 0) {
            resizeText();
        }
        showStartBlock();
    }
    
    /**
     * Ignored outside a live question, so a second tap or a tap after time-over does nothing. Both
     * outcomes record the heart, reveal the correct cell and place the mark over the tapped cell;
     * the advance comes after the cooldown.
     */
    final void selectAnswer(int selectedIndex) {
        if (state == LessonState.QUESTION_IS_SHOWING || state == LessonState.IN_GAME) {
            this.selectedIndex = selectedIndex;
            state = LessonState.ANSWER_SELECTED;
            setClickableAll(false, answerButtons);
            setVisibilityAll(View.VISIBLE, answerMarkLayout);

            if (correctIndex == this.selectedIndex) {
                setHeartResult(stageIndex, true);
                // Two effects play together for a right answer.
                soundPool.play(soundIds[1], 1, 1, 0, 0, 1);
                soundPool.play(soundIds[2], 1, 1, 0, 0, 1);
                dimWrongAnswers();
                showAnswerMark(ANSWER_TYPE_GOOD, selectedIndex);
            } else {
                setHeartResult(stageIndex, false);
                soundPool.play(soundIds[3], 1, 1, 0, 0, 1);
                dimWrongAnswers();
                showAnswerMark(ANSWER_TYPE_BAD, selectedIndex);
            }
            handler10.postDelayed(new AdvanceStageRunnable(this), COOLDOWN_DURATION_MS);
        }
    }
    
    /**
     * Called on pause and before the back dialog: marks the screen paused, fires the ON_PAUSE
     * cancel handlers and drops every pending post on handler10.
     */
    final void finishWithTransition() {
        paused = true;
        eventBus.onPause();
        handler10.removeCallbacksAndMessages(null);
    }
    
    // アクティビティ起動前に行う処理
    private void onTransitionDone() {
        // Must run before the other setup in onCreate. It creates handler10, the Timer and
        // eventBus, plus the Random that pickCharacter uses a few lines later, and it loads one
        // question per stage.
        state = LessonState.INIT;
        restartPending = false;
        handler10 = new Handler();
        timer = new Timer();
        random = new Random();
        characterLoaded = false;
        characterIndex = -1;
        character = (ImageView)findViewById(R.id.character);
        pickCharacter();
        eventBus = new LifecycleCancelManager();
        stageNumber = (ImageView)findViewById(R.id.quiz_stage_number);
        questionText = (TextView)findViewById(R.id.quiz_question);
        correctIndex = -1;
        selectedIndex = -1;
        timerStarted = false;

        gaugeBlank = (ImageView)findViewById(R.id.quiz_gauge_blank);
        gaugeMaxLength =
            (int)getResources().getDimension(R.dimen.quiz_lesson_quiz_gauge_blank_margin_max_length);

        questions = QuizRepository.loadRandomQuizzes(this, stageNumberImages.length);
    }
    
    /**
     * The overlays start hidden; fadeInBlackboard looks for a hidden one each time it runs.
     */
    private void initBlackboard() {
        blackboardKesi = new ImageView[3];
        blackboardKesi[0] = (ImageView)findViewById(R.id.blackboard_kesi1);
        blackboardKesi[1] = (ImageView)findViewById(R.id.blackboard_kesi2);
        blackboardKesi[2] = (ImageView)findViewById(R.id.blackboard_kesi3);
        int kesiCount = blackboardKesi.length;
        for (int i = 0; i < kesiCount; ++i) {
            blackboardKesi[i].setVisibility(View.GONE);
        }
    }

    /**
     * Shows stage 1's number before any stage starts; stageNumber must already be set by
     * onTransitionDone.
     */
    private void initStartBlock() {
        startBlock = (RelativeLayout)findViewById(R.id.start_block);
        startStageNumber = (ImageView)findViewById(R.id.start_stage_number);
        showStageNumber(0);
    }
    
    /**
     * Builds one unanswered heart per stage and the matching results array, both indexed by
     * stageIndex.
     */
    private void initHearts() {
        int stageCount = stageNumberImages.length;
        answerResults = new boolean[stageCount];
        heartIcons = new ImageView[stageCount];
        LinearLayout heartLayout = (LinearLayout) findViewById(R.id.heart_layout);
        
        int heartWidth = (int)getResources().getDimension(R.dimen.quiz_lesson_quiz_heart_width);
        int heartHeight = (int)getResources().getDimension(R.dimen.quiz_lesson_quiz_heart_height);
        for (int i = 0; i < stageCount; ++i) {
            ImageView heart = new ImageView(this);
            heart.setScaleType(ScaleType.FIT_CENTER);
            heart.setImageResource(R.drawable.quiz_icon_unanswered);            
            heartLayout.addView(heart, new LinearLayout.LayoutParams(heartWidth, heartHeight));
            heartIcons[i] = heart;
        }
    }
    
    /**
     * Builds a 2x2 grid: each cell is half the screen wide, and cell i sits in column i % 2 and
     * row i / 2 with a text view over it. The text is inset by centring the button image width
     * within the cell, then adding the left spacing. With a 1080 px screen and a 480 px button
     * width, that is (540 - 480) / 2 = 30 px plus the left spacing.
     */
    private void initAnswerButtons() {
        int answerCellCount = answerButtonImages.length;
        answerTexts = new TextView[answerCellCount];
        answerButtons = new BaseButton[answerCellCount];
        Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);
        int width = size.x / 2;
        int height = (int)getResources().getDimension(R.dimen.quiz_lesson_quiz_button_height);
        int textSpacingLeft = (int)getResources().getDimension(R.dimen.quiz_lesson_quiz_text_margin_left);
        int textSpacingOther = (int)getResources().getDimension(R.dimen.quiz_lesson_quiz_text_margin_other);
        int textWidth = 
            (int)getResources().getDimension(R.dimen.quiz_lesson_quiz_button_width) - textSpacingLeft - textSpacingOther;
        int textHeight = height - textSpacingOther * 2;
        int textHorizontalOffset = (width - (int)getResources().getDimension(R.dimen.quiz_lesson_quiz_button_width)) / 2 + textSpacingLeft;
        
        RelativeLayout answerLayout = (RelativeLayout)findViewById(R.id.answer_layout);
        for (int i = 0; i < answerCellCount; ++i) {
            BaseButton cell = new BaseButton(this);
            cell.setBackground(null);
            cell.setPadding(0, 0, 0, 0);
            cell.setScaleType(ScaleType.FIT_CENTER);
            cell.setImageResource(answerButtonImages[i]);
            cell.setSeType(SeType.seTypeDecision);
            // The tag carries the cell index for the shared click listener.
            cell.setTag(Integer.valueOf(i));
            cell.setOnClickListener(answerClickListener);
            
            TextView text = new TextView(this);
            text.setTextColor(Color.BLACK);
            text.setGravity(Gravity.CENTER_VERTICAL);
            // The text view is not clickable, so taps on it fall through to the button beneath.
            text.setClickable(false);
            
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
            params.leftMargin = i % 2 * width;
            params.topMargin = i / 2 * height;
            answerLayout.addView(cell, params);
            answerButtons[i] = cell;
            
            params = new RelativeLayout.LayoutParams(textWidth, textHeight);
            params.leftMargin = i % 2 * width + textHorizontalOffset;
            params.topMargin = i / 2 * height + textSpacingOther;
            answerLayout.addView(text, params);
            answerTexts[i] = text;
        }
        
        ViewGroup.LayoutParams params = answerLayout.getLayoutParams();
        // Two rows of buttons.
        params.height = height * 2;
        answerLayout.setLayoutParams(params);
        
        // Buttons stay disabled until showQuestion.
        setClickableAll(false, answerButtons);
    }
    
    /**
     * Builds the hidden result overlay: a centred mark image and a one-shot effect of 23 frames at
     * 43 ms each, framed by 1 ms transparent frames, about 23 * 43 + 2 = 991 ms in all. The
     * overlay is as large as the bigger of the mark and effect sizes.
     */
    private void initAnswerMark() {
        final int[] effect = {
            R.drawable.pitchlesson_game_effect_01,
            R.drawable.pitchlesson_game_effect_02,
            R.drawable.pitchlesson_game_effect_03,
            R.drawable.pitchlesson_game_effect_04,
            R.drawable.pitchlesson_game_effect_05,
            R.drawable.pitchlesson_game_effect_06,
            R.drawable.pitchlesson_game_effect_07,
            R.drawable.pitchlesson_game_effect_08,
            R.drawable.pitchlesson_game_effect_09,
            R.drawable.pitchlesson_game_effect_10,
            R.drawable.pitchlesson_game_effect_11,
            R.drawable.pitchlesson_game_effect_12,
            R.drawable.pitchlesson_game_effect_13,
            R.drawable.pitchlesson_game_effect_14,
            R.drawable.pitchlesson_game_effect_15,
            R.drawable.pitchlesson_game_effect_16,
            R.drawable.pitchlesson_game_effect_17,
            R.drawable.pitchlesson_game_effect_18,
            R.drawable.pitchlesson_game_effect_19,
            R.drawable.pitchlesson_game_effect_20,
            R.drawable.pitchlesson_game_effect_21,
            R.drawable.pitchlesson_game_effect_22,
            R.drawable.pitchlesson_game_effect_23,
        };
        Resources r = getResources();
        int answerMarkWidth = (int)r.getDimension(R.dimen.quiz_lesson_quiz_answer_mark_width);
        int answerMarkHeight = (int)r.getDimension(R.dimen.quiz_lesson_quiz_answer_mark_height);
        int answerEffectWidth = (int)r.getDimension(R.dimen.quiz_lesson_quiz_answer_effect_width);
        int answerEffectHeight = (int)r.getDimension(R.dimen.quiz_lesson_quiz_answer_effect_height);
        int answerMarkLayoutWidth = Math.max(answerMarkWidth, answerEffectWidth);
        int answerMarkLayoutHeight = Math.max(answerMarkHeight, answerEffectHeight);
        
        RelativeLayout layout = new RelativeLayout(this);
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ScaleType.FIT_CENTER);
        
        AnimationDrawable animation = new AnimationDrawable();
        
        int effectCount = effect.length;
        final int frameDuration = 43;
        
        ColorDrawable transparent = new ColorDrawable(Color.TRANSPARENT);
        animation.addFrame(transparent, 1); // 先頭の透明フレーム

        for (int i = 0; i < effectCount; ++i) {
            Bitmap bitmap = BitmapFactory.decodeResource(r, effect[i]);
            // Each frame is decoded and scaled to the effect size once, here.
            bitmap = ImageUtils.enlargeBitmap(bitmap, answerEffectWidth, answerEffectHeight);
            Drawable d = new BitmapDrawable(r, bitmap);
            animation.addFrame(d, frameDuration);
        }

        animation.addFrame(transparent, 1); // 末尾の透明フレーム

        animation.setOneShot(true);
        ImageView effectImage = new ImageView(this);
        effectImage.setScaleType(ScaleType.FIT_CENTER);
        effectImage.setImageDrawable(animation);
        
        RelativeLayout.LayoutParams params =
            new RelativeLayout.LayoutParams(answerMarkWidth, answerMarkHeight);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        layout.addView(imageView, params);
        
        params =
            new RelativeLayout.LayoutParams(answerEffectWidth, answerEffectHeight);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        layout.addView(effectImage, params);
        
        layout.setLayoutParams(new RelativeLayout.LayoutParams(answerMarkLayoutWidth, answerMarkLayoutHeight));
        answerMarkLayout = layout;
        answerMarkView = imageView;
        answerEffectView = effectImage;
        answerMarkLayout.setVisibility(View.GONE);
    }

    /**
     * Sizes the question font so about twelve characters fit across 95% of its width (1200 px
     * gives 95 px), with half a character of padding above and below. Answer fonts are sized so
     * about six fit across 90% of a cell's text width (300 px gives 45 px). Widths are read when
     * called.
     */
    private void resizeText() {
        float size = ((float)questionText.getWidth() * 0.95f) / (float)12;
        questionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        questionText.setLineSpacing(0.f, 1.75f);
        questionText.setPadding(0, (int)(size / 2), 0, (int)(size / 2));
        
        size = ((float)answerTexts[0].getWidth() * 0.9f) / (float)6;
        int answerCellCount = answerTexts.length;
        for (int i = 0; i < answerCellCount; ++i) {
            answerTexts[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }
    
    /**
     * Built along with the activity; fadeInStartBlock uses startFadeListener and fadeOutStartBlock
     * uses startFadeOutListener.
     */
    private OnClickListener answerClickListener = new LessonCellClickListener(this);
    private AnimationListener startFadeListener = new ShowQuestionAnimationListener(this);
    private AnimationListener startFadeOutListener = new HideViewAnimationListener(this);
    
    /**
     * Fades the start banner in over fadeInOutDuration; its cancel handler goes under ON_PAUSE
     * like the other timed steps.
     */
    private void fadeInStartBlock() {
        AlphaAnimation fade = new AlphaAnimation(0f, FULL_ALPHA);
        fade.setDuration(fadeInOutDuration);
        fade.setRepeatCount(0);
        fade.setAnimationListener(startFadeListener);
        CancelHandler handler = new CancelHandler();
        handler.setCancellingRunnable2(new CancelAnimationRunnable(this, fade));
        eventBus.addCallback(LifecycleEvent.ON_PAUSE, handler);
        startBlock.clearAnimation();
        startBlock.setAnimation(fade);
        fade.start();
    }
    
    final void fadeOutStartBlock() {
        AlphaAnimation fade = new AlphaAnimation(FULL_ALPHA, 0f);
        fade.setDuration(fadeInOutDuration);
        fade.setRepeatCount(0);
        fade.setAnimationListener(startFadeOutListener);
        CancelHandler handler = new CancelHandler();
        handler.setCancellingRunnable2(new AnimationCancelTask(this, fade));
        eventBus.addCallback(LifecycleEvent.ON_PAUSE, handler);
        startBlock.clearAnimation();
        startBlock.setAnimation(fade);
        fade.start();
    }
    
    /**
     * Loads a portrait only when none is loaded for this stage. After the first random pick, the
     * index moves forward by 1 to length - 1 places, so the next portrait always differs. With 7
     * images, index 5 and a draw of 3, 5 + 1 + 3 = 9 becomes 2.
     */
    private void pickCharacter() {
        if (!characterLoaded) {
            if (characterIndex == -1) {
                characterIndex = random.nextInt(characterImages.length);
            } else {
                characterIndex += 1 + random.nextInt(characterImages.length - 1);
                characterIndex %= characterImages.length;
            }
            Bitmap bitmap = BitmapLoader.loadBitmapResource(characterImages[characterIndex], this);
            character.setImageBitmap(bitmap);
            characterLoaded = true;
        }
    }
    
    /**
     * Same rule as pickCharacter without changing the current portrait, so the result screen's
     * character differs from the last one shown.
     */
    private int chooseCharacterIndex() {
        int summaryCharacterIndex;
        if (characterIndex == -1) {
            summaryCharacterIndex = random.nextInt(characterImages.length);
        } else {
            summaryCharacterIndex = (characterIndex + 1 + random.nextInt(characterImages.length - 1)) % characterImages.length;
        }
        return summaryCharacterIndex;
    }

    final void clearQuestionText() {
        questionText.setText(null);
    }
    
    /**
     * Zeroes the elapsed time and empties the gauge's blank part.
     */
    private void resetTime() {
        elapsedTime = 0;
        updateGauge(0);
    }
    
    /**
     * Schedules a CountdownTask every second after a one-second delay on the Timer thread, with a
     * cancel handler under ON_PAUSE.
     */
    private void startTimer() {
        if (timerStarted == false) {
            timerStarted = true;
            CancelHandler handler = new CancelHandler();
            final CountdownTask task = new CountdownTask(this, handler);
            handler.setCancellingRunnable2(new TaskCancelUnlockRunnable(this, task));
            timer.scheduleAtFixedRate(task, (long) 1000, (long) 1000);
            eventBus.addCallback(LifecycleEvent.ON_PAUSE, handler);
        }
    }
    
    /**
     * Pauses all timed steps before showing the confirmation dialog; button 0 carries the yes
     * action and button 1 the no action.
     */
    @Override
    public void goBack() {
        finishWithTransition();
        AlertDialogBuilder dialog = new AlertDialogBuilder( this );
        dialog.setTitle( R.string.verification )
            .setMessage( R.string.quiz_game_go_back );
        dialog.addButton( R.string.yes, 0, new LessonClickListener(this) );
        dialog.addButton( R.string.no , 1, new LessonRetryClickListener(this));
        dialog.show();
    }

    // The dialog's "yes": leaves the lesson the way BaseActivity.goBack does.
    void onAnswerSelected() {
        super.goBack();
    }
    
    /**
     * Starts the first stage only while still in INIT, so later transitions do not restart the
     * quiz.
     */
    @Override
    public void onTransitionIn() {
        super.onTransitionIn();
        if (state == LessonState.INIT) {
            startStage(0);
        }
    }
    
    /**
     * Setup order matters: onTransitionDone creates objects the init methods use, and
     * initStartBlock needs stageNumber from it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getHelpButton().setOnClickListener( new LessonHelpClickListener(this) );
        onTransitionDone();
        loadSounds();
        
        initBlackboard();
        initHearts();
        initAnswerButtons();
        initAnswerMark();

        resizeText();
        initStartBlock();
        setupQuizName();
    }

    @Override
    protected void onDestroy() {
        // Frees the loaded effects; the pool is not used after this.
        soundPool.release();
        soundPool = null;
        super.onDestroy();
    }
    
    @Override
    protected void onPause() {
        // Stops the timed steps first, then puts the shared volume back to full, which onResume
        // lowers.
        finishWithTransition();
        SoundManager soundManager = SoundManager.getInstance();
        soundManager.setVolume( 1.f );
        super.onPause();
    }
    
    @Override
    protected void onRestart() {
        super.onRestart();
        if (state == LessonState.INIT) {
            // 開始前に戻ってきた場合は再開時に最初のステージを始める
            restartPending = true;
        }
    }

    /**
     * Resumes the looping background music at half volume, then replays the recorded step through
     * launchIntent.
     */
    @Override
    public void onResume() {
        super.onResume();
        SoundManager soundManager = SoundManager.getInstance();
        soundManager.playBgmLooped(R.raw.bgm2_001fr, true);
        soundManager.setVolume( 0.5f );
        launchIntent();
    }
}
