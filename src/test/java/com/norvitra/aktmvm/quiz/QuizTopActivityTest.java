/*
 * Tests the quiz top screen, which can run a content update on start and routes its practice,
 * weekend quiz and frame buttons. top builds the activity with or without the quiz_update extra
 * and idles 1 s, and opened idles 3 s and returns whatever intent was started. The update test
 * needs a local ContentServer and registered storage stats, and it polls real and looper time
 * until the activity's updateThread becomes null. The other tests suppress the update and preset
 * state through QuizRepository or default SharedPreferences before the activity is built, because
 * the screen reads that state when it starts.
 */
package com.norvitra.aktmvm.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvitra.aktmvm.R;
import com.norvitra.aktmvm.Utils.StorageDirs;
import com.norvitra.aktmvm.base.BaseHelpActivity;
import com.norvitra.aktmvm.base.ScreenType;

import contentserver.ContentServer;

import java.io.File;
import java.time.Duration;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class QuizTopActivityTest {

    @Before
    public void playableSounds() {
        // The BGM and jingles go through MediaPlayer, which Robolectric plays only with media info.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static QuizTopActivity top(boolean update) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuizTopActivity.class);
        // quiz_update is put, as false, only when update is false. Otherwise the extra is absent
        // and the activity uses its own default.
        if (!update) intent.putExtra("quiz_update", false);
        QuizTopActivity activity = Robolectric.buildActivity(QuizTopActivity.class, intent).setup().get();
        idle(1000);
        return activity;
    }

    private static Intent opened(QuizTopActivity activity) {
        idle(3000);
        return shadowOf(activity).getNextStartedActivity();
    }

    // The update fetches the quiz and the frames from the content server, stores them and
    // shows the NEW badges; back is ignored while it runs.
    @Test
    public void updateStoresQuizAndFramesAndShowsBadges() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // StatFs queries on the storage directory now report 100000 blocks total, free and
        // available.
        ShadowStatFs.registerStats(StorageDirs.getStorageDir(context), 100000, 100000, 100000);
        // The server is stopped in finally even when an assertion fails, so it does not outlive
        // this test.
        ContentServer server = ContentServer.start();
        try {
            QuizTopActivity activity = top(true);
            // Back is tried while the update runs and must not finish the activity.
            activity.goBack();
            assertFalse(activity.isFinishing());
            long end = System.currentTimeMillis() + 40000;
            // Real sleep lets the update thread work, and idle delivers what it posts to the main
            // thread. The loop ends when updateThread is cleared or after 40 s of wall-clock time.
            while (activity.updateThread != null && System.currentTimeMillis() < end) {
                Thread.sleep(100);
                idle(100);
            }
            assertNull("update did not finish", activity.updateThread);
            assertTrue(new File(QuizRepository.getQuizCsvPath(context)).exists());
            // The fifth of five requested quizzes being filled shows that the stored CSV holds at
            // least five questions.
            assertNotNull(QuizRepository.loadRandomQuizzes(context, 5)[4]);
            assertTrue(new File(QuizRepository.getFrameCsvPath(context)).exists());
            assertTrue(QuizRepository.hasNewFrames(context));
            assertEquals(View.VISIBLE, activity.findViewById(R.id.training_new_star).getVisibility());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.game_new_star).getVisibility());
        } finally {
            server.stop();
        }
    }

    // The practice button clears NEW and opens the tutorial first, with quiz_type 0.
    @Test
    public void aDownloadedCsvThatCannotBeMovedIsKept() throws Exception {
        QuizTopActivity activity = top(false);
        File downloaded = new File(activity.getCacheDir(), "frame.csv");
        // One frame row is written in Shift_JIS to the cache directory as the downloaded file.
        java.nio.file.Files.write(downloaded.toPath(), "frame01,1\n".getBytes("Shift_JIS"));
        // A folder stands where the file goes, so the copy fails.
        File target = new File(activity.getCacheDir(), "frame_target");
        assertTrue(target.mkdir());
        // verifyAndMoveZip gets the downloaded path, 2 and the target path. With a folder already
        // at the target it must return false.
        assertFalse(activity.verifyAndMoveZip(downloaded.getPath(), 2, target.getPath()));
        // On that failure the downloaded file must still be in place.
        assertTrue(downloaded.isFile());
    }

    @Test
    public void practiceClearsNewAndOpensTheTutorialFirst() {
        Context context = RuntimeEnvironment.getApplication();
        // The NEW flag is stored before the activity is built, so the star shows as the screen
        // starts.
        QuizRepository.saveQuizNew(context, true);
        QuizTopActivity activity = top(false);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.training_new_star).getVisibility());
        activity.findViewById(R.id.training_button).performClick();
        // The flag is cleared by the tap itself, before any looper time passes.
        assertFalse(QuizRepository.isQuizNew(context));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.training_new_star).getVisibility());
        Intent intent = opened(activity);
        assertEquals(BaseHelpActivity.class.getName(), intent.getComponent().getClassName());
        // The tutorial page travels as a serializable ScreenType extra named page.
        assertEquals(ScreenType.quizTutorial, intent.getSerializableExtra("page"));
        assertEquals(0, intent.getIntExtra("quiz_type", -1));
    }

    // The weekend quiz opens only on Saturday and Sunday; on other days a
    // date alert names today, and its OK lets the button be tapped again.
    @Test
    public void weekendQuizOpensOnlyOnWeekends() {
        Context context = RuntimeEnvironment.getApplication();
        // Marking the quiz tutorial as seen lets the game button go straight on; the practice test
        // shows the tutorial opening first when it is not seen.
        android.preference.PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(BaseHelpActivity.getTutorialPrefKey(ScreenType.quizTutorial), true).commit();
        QuizTopActivity activity = top(false);
        activity.findViewById(R.id.game_button).performClick();
        // The branch depends on the real clock, so each run checks only one of the two cases.
        int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        if (day == Calendar.SATURDAY || day == Calendar.SUNDAY) {
            Intent intent = opened(activity);
            assertEquals(QuizLessonActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(1, intent.getIntExtra("quiz_type", -1));
        } else {
            idle(500);
            TextView message = activity.findViewById(R.id.message);
            assertNotNull("no date alert", message);
            // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so day - 1 indexes this array:
            // Wednesday is 4 and picks R.string.wednesday.
            String today = context.getString(new int[] {R.string.sunday, R.string.monday, R.string.tuesday,
                    R.string.wednesday, R.string.thursday, R.string.friday, R.string.saturday}[day - 1]);
            assertTrue(message.getText().toString().contains(today));
            // On a weekday the alert is all that happens, and no screen is started.
            assertNull(shadowOf(activity).getNextStartedActivity());
            ((ViewGroup) activity.findViewById(R.id.buttonLayout)).getChildAt(0).performClick();
            // isPaused being false after OK is what lets the game button take another tap.
            assertFalse(activity.isPaused);
        }
    }

    // The frames button opens the frame list with activity_type 0.
    @Test
    public void framesButtonOpensTheFrameList() {
        QuizTopActivity activity = top(false);
        activity.findViewById(R.id.frame_button).performClick();
        Intent intent = opened(activity);
        assertEquals(QuizFrameActivity.class.getName(), intent.getComponent().getClassName());
        // The frame list opens with activity_type 0, where a passed weekend quiz uses 1.
        assertEquals(0, intent.getIntExtra("activity_type", -1));
    }
}
