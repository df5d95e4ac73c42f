/*
 * Runs the MV-making screen against shadow media: registered extractor tracks for the take and the
 * song movie, an AVC encoder in the codec list, and intent extras naming the take. making() writes
 * the take file, sets the unfinished-encode flag and returns an unstarted controller, so each case
 * picks its own lifecycle steps. encodable() must run before setup when an encode is meant to
 * start. The cases cover four paths: an encode failing at frame read-back, leaving with back, a
 * pause before focus, and a finished encode saved as a new My MV whose id goes back in the result.
 */
package com.norvitra.aktmvm.mvrec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Looper;
import android.view.View;

import com.norvitra.aktmvm.R;
import com.norvitra.aktmvm.SoundManager;
import com.norvitra.aktmvm.Utils.IntPair;
import com.norvitra.aktmvm.Utils.StorageDirs;
import com.norvitra.aktmvm.dance.DanceLessonTopActivity;
import com.norvitra.aktmvm.database.MvItem;
import com.norvitra.aktmvm.music.MusicUtils;

import java.io.File;
import java.time.Duration;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

/**
 * Make the MV and save it. Robolectric's codecs carry no pixels, so the encode runs up to
 * the GPU read-back; the save is driven from the encoder's end report.
 */
@RunWith(RobolectricTestRunner.class)
public class MVMakeingActivityTest {

    @Before
    public void bgmPlays() {
        // Each MediaPlayer source reports 1000 ms and no preparation delay, so background music
        // prepares without real files.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The app has SoundManager load libAKImage before this screen decodes its banners.
        SoundManager.getInstance().setContext(context);
    }
    private static final int MV_ID = 1;
    private final Date recorded = new Date(1765800000000L);
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Registers one 720x480 AVC track of the given duration under the path, with 64 bytes of
     * sample data. The duration is in microseconds, so 5_000_000L is five seconds.
     */
    private static void video(String path, long durationUs) {
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 720, 480);
        format.setLong(MediaFormat.KEY_DURATION, durationUs);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), format, new byte[64]);
    }

    private ActivityController<MVMakeingActivity> making() throws Exception {
        File take = new File(StorageDirs.getStorageDir(context), "recCamera.mp4");
        take.getParentFile().mkdirs();
        take.createNewFile();
        // The end-report case expects this flag to be cleared by the save, while the failure case
        // expects it to be kept.
        RecordHistory.setUnfinishedEncode(context, true);
        IntPair profile = new IntPair();
        profile.primary = 700000;
        profile.secondary = 10;
        Intent intent = new Intent(context, MVMakeingActivity.class);
        intent.putExtra("KEY_PROFILE", profile);
        intent.putExtra("KEY_MV_ID", MV_ID);
        intent.putExtra("KEY_DATE", recorded);
        // These are the extras the check screen's make button sends, including KEY_CUTIN true.
        intent.putExtra("KEY_CUTIN", true);
        return Robolectric.buildActivity(MVMakeingActivity.class, intent);
    }

    private static View dialogOk(MVMakeingActivity activity) {
        return ShadowDialog.getLatestDialog().findViewById(R.id.baseButton_making_ok);
    }

    /** The take, the song movie and an AVC encoder, so that the encode can start. */
    private void encodable() {
        video(new File(StorageDirs.getStorageDir(context), "recCamera.mp4").getPath(), 5_000_000L);
        video((String) MusicUtils.getSongTitleAndMoviePaths(context, MV_ID).get(MusicUtils.moviePath), 60_000_000L);
        MediaFormat encoderFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 720, 480);
        // The encoder advertises only YUV420 semi-planar input at 720x480, the take's size, and
        // frameBytes is sized from that below.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder()
                .setName("test.avc.encoder")
                .setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(encoderFormat)
                        .setIsEncoder(true)
                        .setColorFormats(new int[] {MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar})
                        .build())
                .build());
    }

    @Test
    public void theEncodeRunsUpToTheFrameReadBackAndItsFailureLeadsToTheDanceMenu() throws Exception {
        encodable();
        MVMakeingActivity activity = making().setup().get();
        activity.onWindowFocusChanged(true);
        // Up to 250 rounds of a 20 ms real sleep plus a looper drain, about five seconds in all,
        // stop as soon as a dialog appears. The real sleeps give work that is not on the main
        // looper time to reach the failure.
        for (int i = 0; i < 250 && ShadowDialog.getLatestDialog() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A semi-planar YUV420 frame holds a full luma plane plus half as many chroma bytes: 720 *
        // 480 = 345600, times 3 / 2 = 518400.
        assertEquals("the encoder was set up for the take's size", 720 * 480 * 3 / 2, activity.encodeManager.frameBytes.length);
        View title = ShadowDialog.getLatestDialog().findViewById(R.id.textView_dialog_title);
        assertEquals(View.VISIBLE, title.getVisibility());

        dialogOk(activity).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent top = shadowOf(activity).getNextStartedActivity();
        assertEquals(DanceLessonTopActivity.class.getName(), top.getComponent().getClassName());
        assertTrue("the take stays for a later convert", RecordHistory.hasUnfinishedEncode(context));
    }

    @Test
    public void backDuringTheEncodeLeavesTheScreen() throws Exception {
        encodable();
        ActivityController<MVMakeingActivity> controller = making().setup();
        controller.get().onWindowFocusChanged(true);
        controller.get().onBackPressed();
        // Back is pressed before the activity is torn down. A second of real sleeps with looper
        // drains then lets any work still in flight settle before finishing is checked.
        controller.pause().stop().destroy();
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void aPauseBeforeTheWindowHasFocusEndsInTheResultDialog() throws Exception {
        // encodable() is not called here, so no encoder is added and no tracks are registered for
        // the take or the movie.
        ActivityController<MVMakeingActivity> controller = making().setup();
        controller.pause().resume();
        // The focus comes only after the pause has dropped the encoder.
        controller.get().onWindowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, dialogOk(controller.get()).getVisibility());
    }

    @Test
    public void aFinishedEncodeIsSavedAsANewMyMvAndReturned() throws Exception {
        // setup() is not used; the activity is only created, started and resumed. The encode
        // listener is then called directly instead of by an encoder.
        MVMakeingActivity activity = making().create().start().resume().get();
        activity.encodeListener.onStarted();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(RecordHistory.hasUnfinishedEncode(context));

        dialogOk(activity).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        int id = shadowOf(activity).getResultIntent().getIntExtra("RESULT_MYMVID", -1);
        MvItem saved = SoundManager.getInstance().getDataCache(context).openDatabase(id);
        assertEquals(MV_ID, saved.mvId);
        // The file names and the creation time all come from KEY_DATE, so formatting the same
        // recorded date two ways predicts them.
        String stamp = (String) android.text.format.DateFormat.format("yyyyMMdd_kkmmss", recorded);
        assertEquals("mv_" + stamp + ".dat", saved.videoFileName);
        assertEquals("mv_" + stamp + ".jpg", saved.thumbnailFileName);
        assertEquals(android.text.format.DateFormat.format("yyyy-MM-dd kk:mm:ss", recorded).toString(), saved.createdAt);
        assertTrue(activity.isFinishing());
    }
}
