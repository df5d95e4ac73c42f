/*
 * Tests the phrase practice screen against a really downloaded song pack. setUp loads the AKImage
 * native library, starts the content server, runs DanceDownloader for one music pack and blocks
 * until it reports all done, then opens the screen for movie 1. The tests press the speed, repeat,
 * phrase or beginning buttons and read back the intent for the player screen. Its extras carry the
 * chosen movie, speed, repeat flag and range.
 */
package com.norvitra.aktmvm.dance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.norvitra.aktmvm.MediaExtractorPlayerWithControllerActivity;
import com.norvitra.aktmvm.R;
import com.norvitra.aktmvm.Utils.StorageDirs;
import com.norvitra.aktmvm.download.DanceDownloader;
import com.norvitra.aktmvm.download.DownloadListener;
import com.norvitra.aktmvm.music.MusicUtils;
import com.norvitra.aktmvm.store.StoreTopActivity;

import contentserver.ContentServer;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Practising a dance phrase.
 */
@RunWith(RobolectricTestRunner.class)
public class DanceLessonPhraseActivityTest {
    private DanceLessonPhraseActivity activity;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Every MediaPlayer source reports a 1000 ms duration with no prepare delay, so the
        // screen's sounds can prepare.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The song's pack, with its title and phrase labels, as the content-server stand-in serves it.
        System.loadLibrary("AKImage");
        // Gives the storage dir 200000 free blocks as room for the download.
        ShadowStatFs.registerStats(StorageDirs.getStorageDir(context), 200000, 200000, 200000);
        ContentServer server = ContentServer.start();
        DanceDownloader downloader = DanceDownloader.getInstance(context);
        // Only onAllDone counts down and errors are ignored, so a failed download shows up as the
        // 20 s await returning false.
        CountDownLatch done = new CountDownLatch(1);
        downloader.setListener(new DownloadListener() {
            public void onDownloadProgress(int index, int progress) {}
            public void onDownloaded(int index) {}
            public void onExtractProgress(int index, int progress) {}
            public void onExtracted(int index) {}
            public void onAllDone() { done.countDown(); }
            public void onError(int error) {}
        });
        downloader.start();
        while (!downloader.isReady()) Thread.sleep(5);
        // Downloads a single pack, the second entry of musicPackFileNames.
        downloader.startDownload(new ArrayList<String>(Arrays.asList(StoreTopActivity.musicPackFileNames[1])));
        assertTrue(done.await(20, TimeUnit.SECONDS));
        // Both are stopped before the screen opens, so the screen works only from the extracted
        // files.
        downloader.stop();
        server.stop();
        Intent intent = new Intent(context, DanceLessonPhraseActivity.class).putExtra("movieId", 1);
        activity = Robolectric.buildActivity(DanceLessonPhraseActivity.class, intent).setup().get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * index picks a phrase button inside part_block. The method returns null if the click started
     * nothing.
     */
    private Intent play(int index) {
        ((ViewGroup) activity.findViewById(R.id.part_block)).getChildAt(index).performClick();
        idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void phraseButtonPlaysThatPhrase() {
        // The downloaded pack holds the phrase labels, the title and the movie that the screen reads.
        List<Object> files = new ArrayList<Object>(MusicUtils.getPhraseImagePaths(activity, 1));
        files.addAll(MusicUtils.getInvertedMoviePaths(activity, 1).values());
        // Any label image or movie file the pack did not put on disk fails with its path as the
        // message.
        for (Object file : files) assertTrue((String) file, new File((String) file).isFile());
        // Movie 1 has five phrase buttons, and play(1) picks the second.
        assertEquals(5, ((ViewGroup) activity.findViewById(R.id.part_block)).getChildCount());
        activity.findViewById(R.id.slow_button).performClick();
        activity.findViewById(R.id.on_button).performClick();
        Intent next = play(1);
        assertEquals(MediaExtractorPlayerWithControllerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("KEY_PLAY_MV_ID", -1));
        assertEquals(MusicUtils.getInvertedMoviePaths(activity, 1).get(MusicUtils.moviePath),
                next.getStringExtra("KEY_RAW_MOVIE_PATH"));
        // The defaults of false make a missing extra fail, so slow and repeat must both be sent as
        // true after those two buttons.
        assertTrue(next.getBooleanExtra("KEY_SLOW", false));
        assertTrue(next.getBooleanExtra("KEY_REPEAT", false));
        // The range comes as boxed Integers, 25 to 45 for the second phrase.
        assertEquals(Integer.valueOf(25), next.getSerializableExtra("KEY_START_POSITION"));
        assertEquals(Integer.valueOf(45), next.getSerializableExtra("KEY_END_POSITION"));
    }

    @Test
    public void fullMovieAtNormalSpeedOnceOnly() {
        activity.findViewById(R.id.beginning_button).performClick();
        // Both taps happen before any looper time passes.
        activity.findViewById(R.id.beginning_button).performClick();
        idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The defaults of true make a missing extra fail, so the beginning button must send
        // KEY_SLOW and KEY_REPEAT as false. A missing start position means the whole movie.
        assertFalse(next.getBooleanExtra("KEY_SLOW", true));
        assertFalse(next.getBooleanExtra("KEY_REPEAT", true));
        assertFalse(next.hasExtra("KEY_START_POSITION"));
        // The second tap is ignored until the screen resumes.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
