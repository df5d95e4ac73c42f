/*
 * Tests posting a saved dance video to the contest. saveVideo puts one empty movie and thumbnail
 * in the storage dir, records the video in the data cache and gives ShadowMediaExtractor one H.264
 * track for that path. openForm then opens the post screen, picks that video from the grid and
 * types a nine-character title. Tests fill in or overflow the form, press send and check the limit
 * counter and the tag check. They also check that a post ends on the done screen with its
 * conversion output removed.
 */
package com.norvitra.aktmvm.dancecontest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaFormat;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.norvitra.aktmvm.R;
import com.norvitra.aktmvm.SoundManager;
import com.norvitra.aktmvm.Utils.StorageDirs;
import com.norvitra.aktmvm.database.MvItem;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Posting a saved dance video to the contest.
 */
@RunWith(RobolectricTestRunner.class)
public class DanceContestPostActivityTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Every MediaPlayer source reports 1000 ms with no prepare delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    private void saveVideo() throws Exception {
        File dir = StorageDirs.getStorageDir(context);
        // The files stay empty; media reads of the movie are served by the shadow extractor track
        // registered below.
        File movie = new File(dir, "mymv1.dat");
        movie.createNewFile();
        new File(dir, "mymv1.png").createNewFile();
        MvItem item = new MvItem();
        item.mvId = 0;
        item.name = "my dance";
        item.comment = "";
        item.videoFileName = movie.getName();
        item.thumbnailFileName = "mymv1.png";
        item.createdAt = "2026-12-15 10:00:00";
        SoundManager.getInstance().getDataCache(context).insert(item);
        MediaFormat format = MediaFormat.createVideoFormat("video/avc", 320, 240);
        // Registers a 320 x 240 video/avc track with 4096 bytes of sample data under the movie's
        // absolute path.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(movie.getAbsolutePath()), format, new byte[4096]);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private DanceContestPostActivity openForm() throws Exception {
        saveVideo();
        DanceContestPostActivity activity = Robolectric.buildActivity(DanceContestPostActivity.class).setup().get();
        idle();
        GridView grid = (GridView) activity.findViewById(R.id.gridview);
        // Position 0 is the only saved video; clicking it opens the form.
        grid.performItemClick(null, 0, 0);
        idle();
        ((EditText) activity.findViewById(R.id.form_title_edit)).setText("Kira kira");
        return activity;
    }

    @Test
    public void videoIsConvertedAndPosted() throws Exception {
        DanceContestPostActivity activity = openForm();
        TextView left = (TextView) activity.findViewById(R.id.form_title_left);
        assertEquals(activity.getString(R.string.wonder_form_left, 41), left.getText().toString());
        ((EditText) activity.findViewById(R.id.form_tag_edit3)).setText("idol");
        activity.findViewById(R.id.wonder_send).performClick();
        // Polls up to 50 times until the done screen's wonder_apply view exists. Each round gives
        // the conversion thread 100 ms of real sleep and the looper 2 s of time.
        for (int i = 0; i < 50 && activity.findViewById(R.id.wonder_apply) == null; i++) {
            Thread.sleep(100);
            idle();
        }
        assertNotNull(activity.findViewById(R.id.wonder_apply));
        // The progress overlay is gone from the done screen.
        assertNull(activity.findViewById(R.id.gauge));
        assertEquals("idol", activity.tags[2]);
        // The converted output is deleted once the post is done.
        assertFalse(new File(MovieConverter.getOutputPath(activity)).exists());
        assertFalse(activity.isPosting);
    }

    @Test
    public void titleAndCommentStopAtTheirLimits() throws Exception {
        DanceContestPostActivity activity = openForm();
        EditText title = (EditText) activity.findViewById(R.id.form_title_edit);
        EditText comment = (EditText) activity.findViewById(R.id.form_comment_edit);
        // The 60 title characters are cut to 50 and the 600 comment characters to 500, so the
        // counter reads 0.
        title.setText("x".repeat(60));
        comment.setText("y".repeat(600));
        assertEquals(50, title.length());
        assertEquals(500, comment.length());
        assertEquals(activity.getString(R.string.wonder_form_left, 0),
                ((TextView) activity.findViewById(R.id.form_title_left)).getText().toString());
    }

    @Test
    public void postNeedsATag() throws Exception {
        DanceContestPostActivity activity = openForm();
        // No tag was entered, so send shows wonder_need_tag and never sets isPosting.
        activity.findViewById(R.id.wonder_send).performClick();
        idle();
        assertEquals(activity.getString(R.string.wonder_need_tag),
                ((TextView) activity.findViewById(R.id.message)).getText().toString());
        assertFalse(activity.isPosting);
    }

    @Test
    public void withoutVideosOnlyTheIntroIsShown() {
        // saveVideo is not called here, so there are no saved videos and the screen shows only the
        // intro with its back view.
        DanceContestPostActivity activity = Robolectric.buildActivity(DanceContestPostActivity.class).setup().get();
        idle();
        assertNotNull(activity.findViewById(R.id.wonder_back));
        assertEquals(null, activity.findViewById(R.id.gridview));
    }
}
