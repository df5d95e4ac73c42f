/*
 * Tests the dance lesson menu. setUp makes every MediaPlayer source one second long, reports 500
 * MB free in the storage dir and opens the menu. click presses a button, lets the main looper run
 * and returns the intent it started, or null. Lesson and record both open stage select and differ
 * only in MODE. Record first checks free space and an unfinished encode, and shows an alert
 * instead of leaving when either of them stops it.
 */
package com.norvitra.aktmvm.dance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvitra.aktmvm.R;
import com.norvitra.aktmvm.Utils.StorageDirs;
import com.norvitra.aktmvm.mvList.MyMvListActivity;
import com.norvitra.aktmvm.mvrec.RecordHistory;
import com.norvitra.aktmvm.stageSelect.StageSelectActivity;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The dance lesson menu.
 */
@RunWith(RobolectricTestRunner.class)
public class DanceLessonTopActivityTest {
    private Context context;
    private DanceLessonTopActivity activity;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        freeMegabytes(500);
        activity = Robolectric.buildActivity(DanceLessonTopActivity.class).setup().get();
        idle();
    }

    private void freeMegabytes(int mb) {
        // ShadowStatFs counts blocks of 4096 bytes, so 256 blocks make one megabyte; 500 MB is
        // 128000 blocks. The same count is used for total, free and available blocks.
        ShadowStatFs.registerStats(StorageDirs.getStorageDir(context), mb * 256, mb * 256, mb * 256);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * Returns null when the click started nothing, which the record tests use to tell an alert
     * apart from navigation.
     */
    private Intent click(int id) {
        activity.findViewById(id).performClick();
        idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void lessonOpensStageSelectInLessonMode() {
        Intent next = click(R.id.oToLessonButton);
        assertEquals(StageSelectActivity.class.getName(), next.getComponent().getClassName());
        // MODE 0 is the lesson run; recording uses 1.
        assertEquals(0, next.getIntExtra("MODE", -1));
    }

    @Test
    public void recordOpensStageSelectInRecordingMode() {
        Intent next = click(R.id.oToMvRecButton);
        assertEquals(StageSelectActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("MODE", -1));
    }

    @Test
    public void recordNeedsMoreThan360Megabytes() {
        // Exactly 360 MB is refused, so record needs more than that; the message is formatted with
        // 360 in both places.
        freeMegabytes(360);
        assertNull(click(R.id.oToMvRecButton));
        assertEquals(activity.getString(R.string.no_memory_video, 360, 360),
                ((TextView) activity.findViewById(R.id.message)).getText().toString());
    }

    @Test
    public void unfinishedEncodeCanBeDropped() throws Exception {
        // An empty recCamera.mp4 plus the flag make record ask about the unfinished encode instead
        // of opening stage select.
        new File(StorageDirs.getStorageDir(context), "recCamera.mp4").createNewFile();
        RecordHistory.setUnfinishedEncode(context, true);
        assertNull(click(R.id.oToMvRecButton));
        // The second answer starts a new take: the flag is cleared and stage select opens.
        ViewGroup buttons = (ViewGroup) activity.findViewById(R.id.buttonLayout);
        // Buttons sit at even child positions, so child 2 is the second button.
        buttons.getChildAt(2).performClick();
        idle();
        assertFalse(RecordHistory.hasUnfinishedEncode(context));
        assertEquals(1, shadowOf(activity).getNextStartedActivity().getIntExtra("MODE", -1));
    }

    @Test
    public void listOpensTheSavedVideos() {
        Intent next = click(R.id.oToListButton);
        assertEquals(MyMvListActivity.class.getName(), next.getComponent().getClassName());
    }
}
