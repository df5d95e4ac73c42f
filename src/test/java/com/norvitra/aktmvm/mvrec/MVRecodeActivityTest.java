/*
 * Records a take on the MV-recording screen with shadow cameras, camcorder profiles and extractor
 * tracks, then follows it to the check screen. hosts() registers a back camera at index 0 and a
 * front camera at index 1, a profile for each, and video and audio tracks for the song movie and
 * its mirrored version. AnyTrackExtractor replaces the extractor's track selection and seeking.
 * recordTake() drives the surface, the recorder's prepared report, the countdown and the stop tap
 * in order, and leaves the activity in rec. The profile carried in the check intent shows which
 * camera recorded.
 */
package com.norvitra.aktmvm.mvrec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;

import com.norvitra.aktmvm.R;
import com.norvitra.aktmvm.SoundManager;
import com.norvitra.aktmvm.Utils.IntPair;
import com.norvitra.aktmvm.music.MusicUtils;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Record a dance over the song's MV on the shadow camera. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MVRecodeActivityTest.AnyTrackExtractor.class)
public class MVRecodeActivityTest {
    /**
     * The player clears every track's selection before it picks one, which the shadow refuses, and
     * seeks before it plays: here each seek lands on a sync sample at the target.
     */
    @Implements(MediaExtractor.class)
    public static class AnyTrackExtractor extends ShadowMediaExtractor {
        /**
         * Holds the indices the player has selected; only an index that enters an empty set is
         * passed on to the shadow.
         */
        private final java.util.Set<Integer> selected = new java.util.HashSet<Integer>();
        /**
         * Set by seekTo and returned by getSampleTime; it is 0 before any seek.
         */
        private long sampleTimeUs;

        @Implementation
        protected void seekTo(long timeUs, int mode) {
            sampleTimeUs = timeUs;
        }

        @Implementation
        protected long getSampleTime() {
            return sampleTimeUs;
        }

        @Implementation
        @Override
        protected void selectTrack(int index) {
            // add returns false for an index that is already selected, and a size of 1 means it is
            // the only one. So selecting 0 and then 1 reaches the shadow only for 0.
            if (selected.add(index) && selected.size() == 1) {
                super.selectTrack(index);
            }
        }

        @Implementation
        @Override
        protected void unselectTrack(int index) {
            // The shadow is told only about indices held in the set. Unselecting one that was
            // never selected, as when the player clears all tracks first, does nothing.
            if (selected.remove(index)) {
                super.unselectTrack(index);
            }
        }
    }

    private static final int MV_ID = 1;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void hosts() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        SoundManager.getInstance().setContext(context);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);
        // The back camera records at 2 Mb/s and 30 fps, the front camera (the first one used) at
        // 1.5 Mb/s and 24 fps.
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_HIGH,
                ShadowCamcorderProfile.createProfile(60, 1, 2, 2, 2_000_000, 30, 720, 480, 3, 128000, 44100, 1));
        ShadowCamcorderProfile.addProfile(1, CamcorderProfile.QUALITY_HIGH,
                ShadowCamcorderProfile.createProfile(60, 1, 2, 2, 1_500_000, 24, 720, 480, 3, 128000, 44100, 1));
        // The song movie and its mirrored version, for the back and the front camera.
        for (Object paths : new Object[] {MusicUtils.getSongTitleAndMoviePaths(context, MV_ID),
                MusicUtils.getInvertedMoviePaths(context, MV_ID)}) {
            // Each paths map's moviePath entry names the file that the extractor is asked to open.
            DataSource movie = DataSource.toDataSource((String) ((java.util.Map) paths).get(MusicUtils.moviePath));
            MediaFormat video = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 720, 480);
            video.setLong(MediaFormat.KEY_DURATION, 60_000_000L);
            // Both tracks are 60 s long: the video is 720x480 AVC, the audio 44.1 kHz two-channel
            // AAC, and each has 64 bytes of sample data.
            ShadowMediaExtractor.addTrack(movie, video, new byte[64]);
            MediaFormat audio = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 2);
            audio.setLong(MediaFormat.KEY_DURATION, 60_000_000L);
            ShadowMediaExtractor.addTrack(movie, audio, new byte[64]);
        }
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private MVRecodeActivity rec;

    /** Opens the screen, switches the camera if asked, records a take; gives the check screen's intent. */
    private Intent recordTake(boolean switchCamera) throws Exception {
        Intent intent = new Intent(context, MVRecodeActivity.class).putExtra("MV_ID", MV_ID);
        rec = Robolectric.buildActivity(MVRecodeActivity.class, intent).setup().get();
        idle(3);
        SurfaceView movie = rec.findViewById(R.id.video_view);
        assertEquals("fitted and shown", View.VISIBLE, movie.getVisibility());
        if (switchCamera) {
            rec.switchButton.performClick();
            idle(3);
        }
        // The surface callback and then the recorder's prepared report are invoked by hand, each
        // followed by looper time, so both are delivered before start is tapped.
        rec.surfaceCallback.surfaceCreated(movie.getHolder());
        idle(1);
        new RecordEventListener(rec).onPrepared(rec.recorder);
        idle(1);

        rec.startButton.performClick();
        // The countdown starts once SoundPool reports its tick sound loaded.
        CountdownDialog countdown = (CountdownDialog) ShadowDialog.getLatestDialog();
        new SoundLoadCallback(countdown).onLoadComplete(null, 0, 0);
        // Five real one-second ticks.
        for (int i = 0; i < 100 && !rec.isRecording; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        idle(3);
        assertTrue(rec.cameraPreview.hasRecordingStarted());

        // A second tap on start ends the take, and the check screen's intent is the activity's
        // next started one.
        rec.startButton.performClick();
        idle(1);
        return shadowOf(rec).getNextStartedActivity();
    }

    @Test
    public void aTakeCountsDownRecordsAndOpensTheCheckScreen() throws Exception {
        Intent check = recordTake(false);
        assertEquals(MvRecodeCheckActivity.class.getName(), check.getComponent().getClassName());
        assertEquals(MV_ID, check.getIntExtra("KEY_MV_ID", -1));
        assertTrue(check.getBooleanExtra("KEY_AFTER_RECORD", false));
        IntPair profile = (IntPair) check.getSerializableExtra("KEY_PROFILE");
        // With no switch the front camera records, so its profile, 1.5 Mb/s at 24 fps, is carried.
        assertEquals(1_500_000, profile.primary);
        assertEquals(24, profile.secondary);
        assertEquals(MV_ID, RecordHistory.loadRecord(context).getCount());
        assertTrue(rec.isFinishing());
    }

    @Test
    public void aTakeAfterACameraSwitchCarriesThatCamerasProfile() throws Exception {
        IntPair profile = (IntPair) recordTake(true).getSerializableExtra("KEY_PROFILE");
        // After one switch the back camera records, so its profile, 2 Mb/s at 30 fps, is carried.
        assertEquals(2_000_000, profile.primary);
        assertEquals(30, profile.secondary);
    }

    @Test
    public void theWipeToggleHidesTheWipeAndFreesTheButtons() {
        Intent intent = new Intent(context, MVRecodeActivity.class).putExtra("MV_ID", MV_ID);
        MVRecodeActivity rec = Robolectric.buildActivity(MVRecodeActivity.class, intent).setup().get();
        idle(3);
        rec.wipeChangeButton.performClick();
        assertEquals(View.INVISIBLE, rec.findViewById(R.id.frameLayout_wipe_container).getVisibility());
        // While the wipe is hidden, recordState is not blocked; a second tap shows the wipe again.
        assertFalse(rec.recordState.isBlocked());
        rec.wipeChangeButton.performClick();
        assertEquals(View.VISIBLE, rec.findViewById(R.id.frameLayout_wipe_container).getVisibility());
    }
}
