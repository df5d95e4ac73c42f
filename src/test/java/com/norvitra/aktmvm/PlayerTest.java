/*
 * Drives the movie player activities and the page-sound player under Robolectric. The checks are
 * that intent extras become millisecond ranges, that the seek bar follows the shared playback
 * clock and locks near the end or once an ending effect starts, that page effects sound once per
 * pass, and that the collabo screen changes layout at a marker. Positions are injected by
 * replacing the player's syncClock and running progressUpdater by hand, so no decoder has to run.
 * setUp resets the process-wide SoundManager and gives every shadow media player a 1000 ms
 * duration with no preparation delay, so each test starts from the same state.
 */
package com.norvitra.aktmvm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.norvitra.aktmvm.database.MvItem;
import com.norvitra.aktmvm.database.MyMvDatabase;
import com.norvitra.aktmvm.mvrec.effect.PageAnimeSound;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;

/** Jobs 6 to 8: the movie players, driven up to the codecs. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        SharedServicesTest.resetSoundManager();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /**
     * Advances the main looper's clock by ms, running every posted or delayed task that falls due
     * in that span, so delayed view changes can be observed.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Inserts a saved MV row with myMvId 7 into the database that SoundManager hands out and
     * returns that id for KEY_MYMV_ID; mvId is stored as given and is read back later as
     * myMv.mvId.
     */
    private int savedMv(int mvId) {
        MvItem item = new MvItem();
        item.myMvId = 7;
        item.mvId = mvId;
        item.name = "mine";
        item.videoFileName = "mv_test.dat";
        item.thumbnailFileName = "mv_test.jpg";
        item.createdAt = "2026-12-15 10:00:00";
        MyMvDatabase db = SoundManager.getInstance().getDataCache(context);
        db.insert(item);
        return item.myMvId;
    }

    /** Plays the given position through the shared clock, as the audio thread does. */
    private static void reachPosition(MediaExtractorPlayerWithControllerActivity player, int ms) {
        // A fresh PlaybackState built on the player replaces any running clock. positionUs is in
        // microseconds, so 15000 ms becomes 15 000 000. One run of progressUpdater then applies
        // that position as a single tick would.
        player.player.syncClock = new PlaybackState(player.player);
        player.player.syncClock.positionUs = ms * 1000L;
        player.progressUpdater.run();
    }

    @Test
    public void phraseRangeIsTakenInSecondsAndSeekingLocksInTheLastSecond() {
        // Start and end are passed in seconds; the activity keeps them in milliseconds, so 10 and
        // 20 become 10000 and 20000.
        Intent intent = new Intent(context, MediaExtractorPlayerWithControllerActivity.class);
        intent.putExtra("KEY_RAW_MOVIE_PATH", "/sdcard/lesson.mp4");
        intent.putExtra("KEY_PLAY_MV_ID", 1);
        intent.putExtra("KEY_START_POSITION", 10);
        intent.putExtra("KEY_END_POSITION", 20);
        intent.putExtra("KEY_SLOW", true);
        MediaExtractorPlayerWithControllerActivity player =
                Robolectric.buildActivity(MediaExtractorPlayerWithControllerActivity.class, intent).setup().get();
        assertEquals(10000, player.startPosition);
        assertEquals(20000, player.endPosition);
        assertTrue(player.slow);
        // Right after setup, both the seek bar and the play/stop button are disabled.
        assertFalse(player.seekBar.isEnabled());
        assertFalse(player.findViewById(R.id.psButton).isEnabled());

        // The bar is sized to the 10000 ms phrase and enabled by hand, so later ticks show whether
        // they lock it.
        player.seekBar.setMax(10000);
        player.seekBar.setEnabled(true);
        // Progress is measured from the phrase start: 15000 − 10000 = 5000.
        reachPosition(player, 15000);
        assertEquals(5000, player.seekBar.getProgress());
        assertTrue(player.seekBar.isEnabled());
        // 19200 ms leaves 800 ms before the 20000 ms end, which is inside the last second, so
        // seeking locks while playing stays true.
        reachPosition(player, 19200);
        assertFalse(player.seekBar.isEnabled());
        assertTrue(player.playing);

        player.findViewById(R.id.bakButton).performClick();
        assertTrue(player.isFinishing());
    }

    @Test
    public void savedMvLocksSeekingWhenItsEndingStarts() {
        Intent intent = new Intent(context, MediaExtractorPlayerWithControllerActivity.class);
        intent.putExtra("KEY_MYMV_ID", savedMv(1));
        MediaExtractorPlayerWithControllerActivity player =
                Robolectric.buildActivity(MediaExtractorPlayerWithControllerActivity.class, intent).setup().get();
        // The row saved above was loaded through KEY_MYMV_ID, carrying its mvId of 1.
        assertEquals(1, player.myMv.mvId);

        player.seekBar.setMax(60000);
        player.seekBar.setEnabled(true);
        // At 20000 ms nothing has locked the bar yet.
        reachPosition(player, 20000);
        assertTrue(player.seekBar.isEnabled());

        // The start of the ending is signalled through a PlaybackControlAdapter that wraps a
        // PlayerSurfaceListener for this player.
        PlaybackControl control = new PlaybackControlAdapter(new PlayerSurfaceListener(player));
        control.onEffectStarted();
        // The play/stop button is enabled again first, so only the next tick can account for it
        // being disabled.
        player.controller.setPlayStopEnable(true);
        // Once the ending has started, the tick at 21000 ms locks both the seek bar and the
        // play/stop button.
        reachPosition(player, 21000);
        assertFalse(player.seekBar.isEnabled());
        assertFalse(player.findViewById(R.id.psButton).isEnabled());
    }

    @Test
    public void pageSoundsPlayOnceAtTheirTimeAndComeBackAfterASeek() throws Exception {
        // setRawResource leaves a PageSoundPlayer in rawSource; the test drives it directly with
        // playback times in milliseconds.
        MediaPlayer2 mp = new MediaPlayer2(null);
        mp.setRawResource(context, 1);
        PageSoundPlayer pages = mp.rawSource;
        ShadowSoundPool pool = shadowOf(soundPool(pages));

        // se003 falls due at 1000 ms: 900 is still before it, 1100 is past it, and 1200 adds
        // nothing because the effect has already sounded.
        pages.playDue(900);
        assertFalse(pool.wasResourcePlayed(R.raw.se003));
        pages.playDue(1100);
        assertTrue(pool.wasResourcePlayed(R.raw.se003));
        assertEquals(1, pool.getResourcePlaybacks(R.raw.se003).size());
        pages.playDue(1200);
        assertEquals(1, pool.getResourcePlaybacks(R.raw.se003).size());

        // a seek back to 0.5 s arms the effects that lie ahead again
        pages.updatePlayed(500);
        // Crossing 1000 ms again after the seek back gives the second playback.
        pages.playDue(1100);
        assertEquals(2, pool.getResourcePlaybacks(R.raw.se003).size());
        // a seek past 1 s keeps the 1 s effect silent
        pages.updatePlayed(2000);
        pages.playDue(2100);
        assertEquals(2, pool.getResourcePlaybacks(R.raw.se003).size());
    }

    /**
     * Reaches the SoundPool by reflection: PageSoundPlayer's private sound field holds a
     * PageAnimeSound, and its private mSePlayer is the pool whose shadow records each play.
     */
    private static SoundPool soundPool(PageSoundPlayer pages) throws Exception {
        Field f = PageSoundPlayer.class.getDeclaredField("sound");
        f.setAccessible(true);
        PageAnimeSound sound = (PageAnimeSound) f.get(pages);
        Field p = PageAnimeSound.class.getDeclaredField("mSePlayer");
        p.setAccessible(true);
        return (SoundPool) p.get(sound);
    }

    @Test
    public void collaboGoesSideBySideAtTheMarkerAndBackForTheEnding() {
        Intent intent = new Intent(context, MediaExtractorPlayerCollaboWithControllerActivity.class);
        intent.putExtra("KEY_MYMV_ID", savedMv(2));
        MediaExtractorPlayerCollaboWithControllerActivity collabo =
                Robolectric.buildActivity(MediaExtractorPlayerCollaboWithControllerActivity.class, intent).setup().get();
        View background = collabo.findViewById(R.id.imageView_collaboBG);
        View movie = collabo.findViewById(R.id.video_view_frame);
        // Calling setViewsVisible with 0 leaves the collabo background invisible, the layout the
        // marker has to change.
        collabo.setViewsVisible(0);
        assertEquals(View.INVISIBLE, background.getVisibility());

        ActivityPlaybackControl control = new ActivityPlaybackControl(collabo);
        // The marker time is reported in microseconds.
        assertEquals(6550000L, control.getMarkerTimeUs());
        // Passing the marker shows the background and the movie side by side; the short idle lets
        // the posted change run.
        control.onMarkerPassed();
        idle(10);
        assertEquals(View.VISIBLE, background.getVisibility());
        assertEquals(View.VISIBLE, movie.getVisibility());

        // After the ending starts, the movie frame is still visible at 600 ms and hidden by 800
        // ms, so its hiding falls due between those two points.
        control.onEffectStarted();
        idle(600);
        assertEquals(View.VISIBLE, movie.getVisibility());
        idle(200);
        assertEquals(View.INVISIBLE, movie.getVisibility());

        long now = SystemClock.uptimeMillis();
        // A touch lifted anywhere on the screen finishes the collabo.
        collabo.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        assertTrue(collabo.isFinishing());
    }
}
