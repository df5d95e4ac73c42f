/*
 * Plays PerfectPitchGameActivity under Robolectric. The mode extra picks the scored game or free
 * practice. Tests wait on the activity's state field, tap piano keys with touch events placed
 * using PianoView's private layout fields, and press confirm. The scored run checks the result
 * intent and what RankingDatabase stored, another checks a resume that comes just after a listen,
 * and ScoreView's arithmetic is checked by calling it directly.
 */
package com.norvitra.aktmvm.ppLesson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.norvitra.aktmvm.R;
import com.norvitra.aktmvm.database.RankingDatabase;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PerfectPitchGameActivityTest {

    @Before
    public void playableSounds() {
        // The BGM and jingles go through MediaPlayer, which Robolectric plays only with media info.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static ActivityController<PerfectPitchGameActivity> game(boolean mode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PerfectPitchGameActivity.class);
        // true builds the scored game and false builds free practice.
        intent.putExtra("mode", mode);
        return Robolectric.buildActivity(PerfectPitchGameActivity.class, intent).setup();
    }

    private static Object field(PianoView piano, String name) throws Exception {
        // Private PianoView fields are read by reflection, so renaming one breaks these tests at
        // run time.
        Field f = PianoView.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(piano);
    }

    /** Taps key `note` in the piano's touch band, as a finger would. */
    private static void tapKey(PianoView piano, int note) throws Exception {
        float top = (Float) field(piano, "keyTouchTop");
        // The width is split into seven equal keys, and the tap lands at the centre of key note, 1
        // px below the touch band's top; a width of 700 puts key 3 at x = 100 * 3 + 50 = 350.
        float keyWidth = (Integer) field(piano, "width") / 7f;
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
                keyWidth * note + keyWidth / 2, top + 1, 0);
        // Only a down event is sent, and the key has to accept it; the 50 ms that follow let its
        // reaction run.
        assertTrue("key tap refused", piano.dispatchTouchEvent(down));
        idle(50);
    }

    private static void waitForInput(PerfectPitchGameActivity activity) throws Exception {
        // Polls up to 200 times, with 100 ms of looper time each, for state 2, which these tests
        // take to mean the game is waiting for an answer.
        for (int i = 0; i < 200 && activity.state != 2; i++) idle(100);
        assertEquals(2, activity.state);
        // The scale demo is ended by the render thread, which needs a surface that never arrives
        // here; end it as that thread would.
        Field demo = PianoView.class.getDeclaredField("playingDemo");
        demo.setAccessible(true);
        demo.setBoolean(activity.piano, false);
    }

    // Ten notes answered (the first one after a miss) end the game; the score lands in
    // the ranking and the result screen gets score, gauge and the new-high-score flag.
    @Test
    public void tenNotesRecordTheScoreInTheRanking() throws Exception {
        PerfectPitchGameActivity activity = game(true).get();
        for (int q = 0; q < 10; q++) {
            waitForInput(activity);
            if (q == 0) {
                // (currentNote + 1) % 7 is always a different key of the seven, so this is a miss;
                // 1.1 s later the state is back to 2 and the same note is then answered correctly.
                tapKey(activity.piano, (activity.currentNote + 1) % 7);
                activity.findViewById(R.id.confirm).performClick();
                idle(1100);
                assertEquals(2, activity.state);
            }
            tapKey(activity.piano, activity.currentNote);
            activity.findViewById(R.id.confirm).performClick();
            idle(600);
        }
        // After the tenth answer, 3 s of looper time lets the result screen start.
        idle(3000);
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertNotNull(result);
        assertEquals(PerfectPitchResultActivity.class.getName(), result.getComponent().getClassName());
        int score = result.getIntExtra("score", -1);
        assertTrue(score > 0);
        // A fresh Robolectric app starts with an empty ranking, so any positive score is a new
        // high score.
        assertTrue(result.getBooleanExtra("high_score", false));
        assertTrue(result.getFloatExtra("gage", 0f) > 0.9f);

        RankingDatabase db = new RankingDatabase(activity);
        db.open();
        assertEquals(score, db.getTopPoint());
        // Entry 0 of getRanking(6) is a map whose "point" holds the best score.
        assertEquals(score, ((HashMap) db.getRanking(6).get(0)).get("point"));
        db.closeDatabase();
    }

    // Home and back within 1 s of a listen; listen and confirm then work again.
    @Test
    public void listenAndConfirmWorkAfterHomeRightAfterAListen() throws Exception {
        ActivityController<PerfectPitchGameActivity> controller = game(true);
        PerfectPitchGameActivity activity = controller.get();
        waitForInput(activity);
        View listen = activity.findViewById(R.id.listen);
        listen.performClick();
        // The whole leave-and-return cycle, and the 100 ms after it, fall inside the 1 s after the
        // listen.
        controller.pause().stop().restart().start().resume();
        idle(100);
        listen.performClick();
        // An accepted tap leaves listen unclickable while it plays, so a tap ignored after the
        // resume would fail here.
        assertFalse("listen ignored", listen.isClickable());
        idle(1100);
        tapKey(activity.piano, activity.currentNote);
        activity.findViewById(R.id.confirm).performClick();
        // A correct answer confirmed after the resume moves the game to state 3.
        assertEquals(3, activity.state);
    }

    // Rule: a hit scores question number x (combo + 1) x gauge in hundredths, the gauge starting
    // at 0.1 and rising 0.15 a question; a miss resets the combo.
    @Test
    public void pointsAreQuestionTimesComboTimesGauge() {
        ScoreView score = game(true).get().scoreView;
        score.applyLevel(1);
        score.onHit();                  // 1 x 1 x 10
        score.applyLevel(2);
        score.onHit();                  // 2 x 2 x 25
        score.applyLevel(3);
        score.onHit();                  // 3 x 3 x 40
        // 10 + 100 + 360 = 470.
        assertEquals(470, score.getScore());
        score.onMiss();
        score.applyLevel(4);
        score.onHit();                  // 4 x 1 x 55
        // The miss reset the combo, so the fourth hit adds 4 x 1 x 55 = 220: 470 + 220 = 690.
        assertEquals(690, score.getScore());
        score.decayGage();
        // decayGage takes the level-4 gauge from 0.55 down to 0.54.
        assertEquals(0.54f, score.getGage(), 0.001f);
    }

    // Free practice has no score, command or title, and back leaves at once.
    @Test
    public void practiceHasOnlyThePianoAndBackLeaves() throws Exception {
        PerfectPitchGameActivity activity = game(false).get();
        idle(2000);
        // Neither the score view nor the command view exists in practice mode, and scoreView stays
        // null.
        assertNull(activity.findViewById(R.id.score));
        assertNull(activity.findViewById(R.id.command));
        assertNull(activity.scoreView);
        tapKey(activity.piano, 3);
        activity.goBack();
        // goBack finishes the activity within the 3 s that follow.
        idle(3000);
        assertTrue(activity.isFinishing());
    }
}
