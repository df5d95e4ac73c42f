package com.norvitra.aktmvm.dance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.ViewGroup;

import com.norvitra.aktmvm.MediaExtractorPlayerWithControllerActivity;
import com.norvitra.aktmvm.R;
import com.norvitra.aktmvm.music.MusicUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Job 7: practising a dance phrase.
 */
@RunWith(RobolectricTestRunner.class)
public class DanceLessonPhraseActivityTest {
    private DanceLessonPhraseActivity activity;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The song's phrase labels come with its downloaded pack.
        for (Object path : MusicUtils.getPhraseImagePaths(context, 1)) {
            File label = new File((String) path);
            label.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(label);
            Bitmap.createBitmap(400, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        }
        Intent intent = new Intent(context, DanceLessonPhraseActivity.class).putExtra("movieId", 1);
        activity = Robolectric.buildActivity(DanceLessonPhraseActivity.class, intent).setup().get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private Intent play(int index) {
        ((ViewGroup) activity.findViewById(R.id.part_block)).getChildAt(index).performClick();
        idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void phraseButtonPlaysThatPhrase() {
        activity.findViewById(R.id.slow_button).performClick();
        activity.findViewById(R.id.on_button).performClick();
        Intent next = play(1);
        assertEquals(MediaExtractorPlayerWithControllerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("KEY_PLAY_MV_ID", -1));
        assertEquals(MusicUtils.getInvertedMoviePaths(activity, 1).get(MusicUtils.moviePath),
                next.getStringExtra("KEY_RAW_MOVIE_PATH"));
        assertTrue(next.getBooleanExtra("KEY_SLOW", false));
        assertTrue(next.getBooleanExtra("KEY_REPEAT", false));
        assertEquals(Integer.valueOf(25), next.getSerializableExtra("KEY_START_POSITION"));
        assertEquals(Integer.valueOf(45), next.getSerializableExtra("KEY_END_POSITION"));
    }

    @Test
    public void fullMovieAtNormalSpeedOnceOnly() {
        activity.findViewById(R.id.beginning_button).performClick();
        activity.findViewById(R.id.beginning_button).performClick();
        idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertFalse(next.getBooleanExtra("KEY_SLOW", true));
        assertFalse(next.getBooleanExtra("KEY_REPEAT", true));
        assertFalse(next.hasExtra("KEY_START_POSITION"));
        // The second tap is ignored until the screen resumes.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
