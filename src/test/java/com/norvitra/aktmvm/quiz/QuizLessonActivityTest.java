/*
 * Drives the quiz lesson screen under Robolectric and advances the main looper by simulated time,
 * so timed steps run without real waiting. Each test starts the lesson with quiz_type 0 and waits
 * until the answer buttons become clickable. It then acts on the question shown: it answers from
 * the quiz.csv asset, lets the countdown run out, pauses after an answer, or presses back and
 * answers the dialog. The helpers read activity fields directly (answerButtons, currentText,
 * state, stageIndex, paused) and find views by layout id, so renaming any of them breaks these
 * tests.
 */
package com.norvitra.aktmvm.quiz;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvitra.aktmvm.R;
import com.norvitra.aktmvm.Utils.CsvReader;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class QuizLessonActivityTest {

    @Before
    public void playableSounds() {
        // The BGM and jingles go through MediaPlayer, which Robolectric plays only with media info.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
    }

    /**
     * Moves the main looper's clock forward by ms and runs each main-thread task that falls due in
     * that span; work on other threads does not advance with it.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Question text to correct answer (column 1), read from the shipped fallback asset. */
    private static Map<String, String> answers() throws Exception {
        CsvReader reader = new CsvReader();
        reader.openStream(RuntimeEnvironment.getApplication().getAssets().open("quiz.csv"));
        List rows = reader.readAll();
        Map<String, String> map = new HashMap<>();
        for (Object row : rows) {
            // Each row is read as question in cell 0 and correct answer in cell 1. A question
            // listed twice keeps its last answer, and a row with fewer than two cells throws.
            String[] cells = (String[]) row;
            map.put(cells[0], cells[1]);
        }
        return map;
    }

    /** Waits until the stage's answers are clickable. */
    private static void waitForQuestion(QuizLessonActivity activity) {
        // Polls at most 100 times with 100 ms of looper time each, so a question has 10 s of
        // simulated time to appear before the assertion below fails.
        for (int i = 0; i < 100 && !activity.answerButtons[0].isClickable(); i++) {
            idle(100);
        }
        assertTrue("answers never became clickable", activity.answerButtons[0].isClickable());
    }

    /**
     * Returns the answer button index of the first untagged TextView in answer_layout. With equal
     * true its text must match the given text, and with equal false it must differ, which picks a
     * wrong answer. Tagged views are skipped.
     */
    private static int cellWith(QuizLessonActivity activity, String text, boolean equal) {
        ViewGroup answers = activity.findViewById(R.id.answer_layout);
        for (int i = 0; i < answers.getChildCount(); i++) {
            View child = answers.getChildAt(i);
            if (child instanceof TextView && child.getTag() == null
                    && text.equals(((TextView) child).getText().toString()) == equal) {
                // The child index is halved to give the button index, so the layout is read as two
                // children per answer: a text found at child 5 maps to answerButtons[2].
                return i / 2;
            }
        }
        throw new AssertionError("no answer cell for " + text);
    }

    private static void clickDialogButton(android.app.Activity activity, int index) {
        ViewGroup buttons = activity.findViewById(R.id.buttonLayout);
        assertNotNull("no dialog", buttons);
        // Dialog buttons are taken from every second child of buttonLayout, so index 1 clicks
        // child 2.
        buttons.getChildAt(index * 2).performClick();
        idle(100);
    }

    private static ActivityController<QuizLessonActivity> start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuizLessonActivity.class);
        intent.putExtra("quiz_type", 0);
        ActivityController<QuizLessonActivity> controller =
                Robolectric.buildActivity(QuizLessonActivity.class, intent).setup();
        idle(1500);
        return controller;
    }

    // Five questions from assets/quiz.csv, three answered right and two wrong, end on the
    // result screen with the results in stage order; that screen shows a pass.
    @Test
    public void fiveAnswersThreeRightOpenAPassingResult() throws Exception {
        Map<String, String> answers = answers();
        QuizLessonActivity activity = start().get();
        for (int stage = 0; stage < 5; stage++) {
            waitForQuestion(activity);
            String correct = answers.get(activity.currentText);
            assertNotNull("unknown question " + activity.currentText, correct);
            // stage < 3 asks for the correct text in stages 0 to 2 and for any other text in
            // stages 3 and 4, which yields the expected results true, true, true, false, false.
            int cell = cellWith(activity, correct, stage < 3);
            activity.answerButtons[cell].performClick();
            // Idles 3000 + 1200 + 100 = 4300 ms after each answer before the next question is
            // awaited.
            idle(3000 + 3 * 400 + 100);
        }
        // After the fifth answer, a further 3000 ms lets the lesson start the result screen.
        idle(3000);
        // getNextStartedActivity returns the intent recorded by startActivity without launching
        // it, so the result screen is built below from that same intent.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(QuizResultActivity.class.getName(), next.getComponent().getClassName());
        assertArrayEquals(new boolean[] {true, true, true, false, false},
                next.getBooleanArrayExtra("quiz_result"));
        assertEquals(0, next.getIntExtra("quiz_type", -1));

        QuizResultActivity result = Robolectric.buildActivity(QuizResultActivity.class, next).setup().get();
        idle(6000);
        // getCreatedFromResId gives the drawable resource the pass ImageView was set from.
        assertEquals(R.drawable.pitchlesson_result_success,
                shadowOf(((android.widget.ImageView) result.findViewById(R.id.quiz_pass)).getDrawable())
                        .getCreatedFromResId());
    }

    // Rule: 20 s per question; a time over scores the stage as a miss and moves on.
    @Test
    public void timeOverAfterTwentySecondsCountsAsAMiss() throws Exception {
        QuizLessonActivity activity = start().get();
        waitForQuestion(activity);
        // The countdown runs on a java.util.Timer in real time, one tick a second.
        long end = System.currentTimeMillis() + 40000;
        // Real time and looper time must both advance. Thread.sleep lets the Timer tick, and idle
        // runs what it posts to the main thread. The 40 s wall-clock cap keeps a stuck countdown
        // from hanging the test.
        while (activity.state != LessonState.TIME_OVER && System.currentTimeMillis() < end) {
            Thread.sleep(200);
            idle(200);
        }
        assertEquals(LessonState.TIME_OVER, activity.state);
        // elapsedTime must stop at exactly 20000, not beyond it.
        assertEquals(20000, activity.elapsedTime);
        // 7200 ms of looper time carries the lesson from the time-over stage on to stage 1.
        idle(3000 + 3 * 400 + 3000);
        assertEquals(1, activity.stageIndex);
    }

    // A pause in the 3 s after an answer still leads on to the next question.
    @Test
    public void pauseAfterAnAnswerStillMovesOn() {
        ActivityController<QuizLessonActivity> controller = start();
        QuizLessonActivity activity = controller.get();
        waitForQuestion(activity);
        activity.answerButtons[0].performClick();
        // The pause and resume happen right after the click, before any looper time passes, so
        // they fall inside the wait that follows an answer.
        controller.pause().resume();
        idle(3000 + 3 * 400 + 100);
        assertEquals(1, activity.stageIndex);
    }

    // Back pauses the lesson and asks; "no" resumes it, "yes" leaves it.
    @Test
    public void backAsksAndNoResumesYesLeaves() throws Exception {
        QuizLessonActivity activity = start().get();
        waitForQuestion(activity);
        // Calls onKeyDown directly instead of dispatching the key through the window.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle(100);
        assertTrue(activity.paused);
        // Button 1 is the "no" choice, which must clear both paused and backPressed.
        clickDialogButton(activity, 1);
        assertTrue(!activity.paused);
        assertTrue(!activity.backPressed);

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle(100);
        // Button 0 is "yes", and the 3000 ms idle gives the lesson time to finish.
        clickDialogButton(activity, 0);
        idle(3000);
        assertTrue(activity.isFinishing());
    }
}
