/*
 * Tests the stage select screen, whose carousel of stage plates decides what OK opens. A stage not
 * owned leads to its store tab, and a stage whose pack is on disk leads to the lesson or the
 * recording. open builds the activity with a MODE extra, both 0 and 1 being used, and idles 1 s,
 * and pressOk taps OK and returns the started intent. A stage counts as present once downloaded
 * has made its pack folder with one file, and tutorial state is preset through default
 * SharedPreferences. Turns and taps come from arrow clicks or synthetic touch events, followed by
 * looper time so the carousel can settle.
 */
package com.norvitra.aktmvm.stageSelect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.norvitra.aktmvm.R;
import com.norvitra.aktmvm.base.BaseHelpActivity;
import com.norvitra.aktmvm.base.ScreenType;
import com.norvitra.aktmvm.dance.DanceLessonPhraseActivity;
import com.norvitra.aktmvm.mvrec.MVRecodeActivity;
import com.norvitra.aktmvm.mvrec.MVRecodeHowActivity;
import com.norvitra.aktmvm.store.StoreItem;
import com.norvitra.aktmvm.store.StoreTopActivity;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * J9 (pick a stage on the carousel, preview it) and J10 (start the lesson or recording).
 */
@RunWith(RobolectricTestRunner.class)
public class StageSelectActivityTest {
    private Context context;

    @Before
    public void setUp() {
        // Set again before each test, so every helper below uses the same application context.
        context = RuntimeEnvironment.getApplication();
        // Media sources get a 1000 ms duration and no preparation delay, so the shadow player can
        // prepare them.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private StageSelectActivity open(int mode) {
        Intent intent = new Intent(context, StageSelectActivity.class).putExtra("MODE", mode);
        StageSelectActivity activity = Robolectric.buildActivity(StageSelectActivity.class, intent).setup().get();
        idle(1000);
        return activity;
    }

    private void downloaded(StoreItem item) throws Exception {
        // The store item's ordinal is used as the song index.
        downloaded(context, item.ordinal());
    }

    /** Puts the pack of the song with this index in place: its folder, holding one file. */
    public static void downloaded(Context context, int song) throws Exception {
        File pack = new File(StoreItem.getDanceFilePath(context, song));
        // mkdirs returns false when the folder already exists, so a given pack can be put in place
        // only once per test.
        assertTrue(pack.mkdirs());
        assertTrue(new File(pack, "dance.png").createNewFile());
    }

    private static Intent pressOk(StageSelectActivity activity) {
        activity.findViewById(R.id.button_ok).performClick();
        // The 1000 ms idle lets the click's work run; the result is null if nothing was started.
        idle(1000);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void stagesNotOwnedLeadToTheirStoreTab() {
        StageSelectActivity activity = open(0);
        // The carousel reported its plates loaded, so the entry overlay is gone.
        assertFalse(activity.deferred);
        // The page layout holds seven pages.
        assertEquals(7, ((LinearLayout) activity.findViewById(R.id.pageLayout)).getChildCount());
        // getButtonState is compared as returned, 1 for stage 0 and 2 for stage 4, with no pack
        // downloaded.
        assertEquals(1, activity.getButtonState(0));
        assertEquals(2, activity.getButtonState(4));

        Intent next = pressOk(activity);
        assertEquals(StoreTopActivity.class.getName(), next.getComponent().getClassName());
        // selection tells the store which tab to open, and the stage shown first maps to 1.
        assertEquals(1, next.getIntExtra("selection", -1));

        // The arrow turns the carousel; the page follows when it settles.
        activity.findViewById(R.id.arrow_right).performClick();
        // 1500 ms lets the turn finish, since selectedPage only follows once the carousel settles,
        // here on 6, whose store selection is 2.
        idle(1500);
        assertEquals(6, activity.selectedPage);
        assertEquals(2, pressOk(activity).getIntExtra("selection", -1));
        activity.findViewById(R.id.arrow_left).performClick();
        idle(1500);
        activity.findViewById(R.id.arrow_left).performClick();
        idle(1500);
        // Two left turns from page 6 land on page 1, whose selection is 0.
        assertEquals(1, activity.selectedPage);
        assertEquals(0, pressOk(activity).getIntExtra("selection", -1));
    }

    @Test
    public void aTapOnTheFrontPlateWhileItTurnsSettlesOnTheStageInFront() {
        StageSelectActivity activity = open(0);
        activity.findViewById(R.id.arrow_right).performClick();
        // After only 80 ms the carousel is still turning when the tap lands.
        idle(80);
        tapFront(activity.coverFlow);
        idle(1500);
        // The tap does not stop the turn early: it still settles on page 6, as the arrow alone
        // does.
        assertEquals(6, activity.selectedPage);
    }

    @Test
    public void aDownloadedStageOpensTheLessonOrTheRecording() throws Exception {
        downloaded(StoreItem.kiraKiraDays);
        Intent lesson = pressOk(open(0));
        assertEquals(DanceLessonPhraseActivity.class.getName(), lesson.getComponent().getClassName());
        // In mode 0, with the first stage's pack present, OK opens the lesson with movieId 0.
        assertEquals(0, lesson.getIntExtra("movieId", -1));

        Intent how = pressOk(open(1));
        assertEquals(MVRecodeHowActivity.class.getName(), how.getComponent().getClassName());
        // In mode 1, while the dance lesson tutorial is unseen, OK opens the how-to screen with
        // MV_ID 0.
        assertEquals(0, how.getIntExtra("MV_ID", -1));

        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(BaseHelpActivity.getTutorialPrefKey(ScreenType.danceLessonTutorial), true).commit();
        // With the tutorial marked seen, mode 1 skips the how-to screen and opens the recording
        // directly.
        Intent record = pressOk(open(1));
        assertEquals(MVRecodeActivity.class.getName(), record.getComponent().getClassName());
    }

    private static void tapFront(Carousel carousel) {
        // The centre of the carousel is taken as the position of the front plate.
        float x = carousel.getWidth() / 2f;
        float y = carousel.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        carousel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // DOWN and UP at the same point 50 ms apart, so the carousel gets a tap and not a drag.
        carousel.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(100);
    }

    @Test
    public void tappingTheFrontPlateOfADownloadedStagePlaysItsPreviewAndASecondTapStopsIt() throws Exception {
        downloaded(StoreItem.kiraKiraDays);
        StageSelectActivity activity = open(0);
        tapFront(activity.coverFlow);
        assertEquals(View.VISIBLE, activity.videoView.getVisibility());
        // The preview URI must end in the pack path plus md5HashSafe of the movie name.
        assertTrue(shadowOf(activity.videoView).getVideoURIString().endsWith(
                "/dance/pac_music_free/" + com.norvitra.aktmvm.security.Md5Hasher.md5HashSafe("movie_kirakiradays")));

        // The player reports the video prepared, then the second tap stops it.
        shadowOf(activity.videoView).getOnPreparedListener().onPrepared(null);
        // The activity only starts playback once the prepared listener is called.
        assertTrue(activity.videoView.isPlaying());
        tapFront(activity.coverFlow);
        assertFalse(activity.videoView.isPlaying());
        // The second tap both stops the video and hides its view.
        assertEquals(View.INVISIBLE, activity.videoView.getVisibility());
    }
}
