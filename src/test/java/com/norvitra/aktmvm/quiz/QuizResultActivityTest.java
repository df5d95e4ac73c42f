/*
 * Checks the quiz result screen by launching it straight from a hand-made intent that carries a
 * quiz type, a per-question result array and a character id. The looper then idles 12 s so the
 * screen's reveal sequence completes. Tests read which stamp drawable quiz_pass shows, and tap
 * to_frame to see which screen starts next and whether the result screen finishes. The weekend
 * test changes frame state through QuizRepository between two shows, so the second show sees the
 * frame as owned.
 */
package com.norvitra.aktmvm.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import com.norvitra.aktmvm.R;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class QuizResultActivityTest {

    @Before
    public void playableSounds() {
        // The BGM and jingles go through MediaPlayer, which Robolectric plays only with media info.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
    }

    private static QuizResultActivity show(int quizType, boolean... results) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuizResultActivity.class);
        // results is the varargs array put as quiz_result, one entry per question in stage order.
        intent.putExtra("quiz_result", results);
        intent.putExtra("quiz_type", quizType);
        intent.putExtra("quiz_character_id", 6);
        QuizResultActivity activity = Robolectric.buildActivity(QuizResultActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        return activity;
    }

    private static int stamp(QuizResultActivity activity) {
        // Reads the drawable resource id that the stamp ImageView was created from.
        return shadowOf(((ImageView) activity.findViewById(R.id.quiz_pass)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Taps to_frame, idles 3 s and returns the intent started; a null intent fails here.
     */
    private static Intent next(QuizResultActivity activity) {
        activity.findViewById(R.id.to_frame).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    // The practice result reveals its stamp, then "next" restarts the same quiz and closes.
    @Test
    public void practiceResultRestartsTheQuiz() {
        QuizResultActivity activity = show(0, true, true, true, true, true);
        assertEquals(R.drawable.pitchlesson_result_success, stamp(activity));
        assertTrue(activity.findViewById(R.id.button_block).isShown());
        Intent intent = next(activity);
        assertEquals(QuizLessonActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(0, intent.getIntExtra("quiz_type", -1));
        // Besides starting the same quiz again, the result screen must close itself.
        assertTrue(activity.isFinishing());
    }

    // Rule: five questions, passed at three correct; two correct fail.
    @Test
    public void threeOfFivePassTwoFail() {
        // Three true entries give the success stamp wherever they sit in the array. The second
        // call has only two and gets the failure stamp.
        assertEquals(R.drawable.pitchlesson_result_success, stamp(show(0, false, true, false, true, true)));
        assertEquals(R.drawable.pitchlesson_result_failure, stamp(show(0, true, false, false, true, false)));
    }

    // Rule: passing the weekend quiz while an unowned frame exists offers the frame picker.
    @Test
    public void passedWeekendQuizOffersAFrame() {
        // The frame01 folder is created but not marked owned, so an unowned frame exists when the
        // result is shown.
        new File(QuizRepository.getFrameFolder(RuntimeEnvironment.getApplication(), "frame01")).mkdirs();
        QuizResultActivity activity = show(1, true, true, true, false, false);
        Intent intent = next(activity);
        assertEquals(QuizFrameActivity.class.getName(), intent.getComponent().getClassName());
        // A passed weekend quiz opens the frame screen with activity_type 1, where the top
        // screen's frame button uses 0.
        assertEquals(1, intent.getIntExtra("activity_type", -1));
        // The result screen stays open behind the frame picker rather than finishing.
        assertFalse(activity.isFinishing());

        // Once frame01 is owned, no unowned frame remains, so the same passing result restarts the
        // weekend quiz with quiz_type 1.
        QuizRepository.saveFrameOwned(RuntimeEnvironment.getApplication(), "frame01", true);
        intent = next(show(1, true, true, true, false, false));
        assertEquals(QuizLessonActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("quiz_type", -1));
    }
}
