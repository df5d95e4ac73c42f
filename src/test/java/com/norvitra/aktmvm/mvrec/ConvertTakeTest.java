/*
 * Drives the dance menu's record button into the convert path for a take that was left unencoded,
 * and checks where it leads. The setup puts an empty camera file in the app's storage directory,
 * gives that directory reported space and sets the unfinished-encode flag in RecordHistory.
 * convert() then builds the menu activity, taps through to the dialog's first answer and returns
 * the activity. One case stores a record first and expects the check screen with that record's
 * values. The other leaves the history empty and expects only an alert.
 */
package com.norvitra.aktmvm.mvrec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.norvitra.aktmvm.R;
import com.norvitra.aktmvm.Utils.IntPair;
import com.norvitra.aktmvm.Utils.StorageDirs;
import com.norvitra.aktmvm.dance.DanceLessonTopActivity;

import java.io.File;
import java.time.Duration;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;

/** A take whose MV was never made is offered for conversion from the dance menu. */
@RunWith(RobolectricTestRunner.class)
public class ConvertTakeTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void anUnfinishedTake() throws Exception {
        // Every MediaPlayer source reports a 1000 ms duration and no preparation delay, so
        // background music prepares without real media files.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        File storage = StorageDirs.getStorageDir(context);
        // The storage path gets 500 * 256 = 128000 blocks as its total, free and available counts,
        // so space queries on it report room.
        ShadowStatFs.registerStats(storage, 500 * 256, 500 * 256, 500 * 256);
        storage.mkdirs();
        new File(storage, "recCamera.mp4").createNewFile();
        RecordHistory.setUnfinishedEncode(context, true);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Taps record on the dance menu, then the convert dialog's first answer. */
    private static DanceLessonTopActivity convert() {
        DanceLessonTopActivity top = Robolectric.buildActivity(DanceLessonTopActivity.class).setup().get();
        idle();
        top.findViewById(R.id.oToMvRecButton).performClick();
        idle();
        ((ViewGroup) top.findViewById(R.id.buttonLayout)).getChildAt(0).performClick();
        idle();
        return top;
    }

    @Test
    public void convertOpensTheCheckScreenWithTheSavedTake() {
        IntPair profile = new IntPair();
        profile.primary = 2_000_000;
        profile.secondary = 30;
        Date recorded = new Date(1765800000000L);
        // Record id 3, the fixed timestamp and a 2,000,000 / 30 profile are stored so that each
        // one can be matched against the started intent's extras.
        RecordHistory.saveRecord(context, 3, recorded, profile);

        DanceLessonTopActivity top = convert();
        Intent check = shadowOf(top).getNextStartedActivity();
        assertEquals(MvRecodeCheckActivity.class.getName(), check.getComponent().getClassName());
        assertEquals(3, check.getIntExtra("KEY_MV_ID", -1));
        assertEquals(recorded, check.getSerializableExtra("KEY_DATE"));
        assertEquals(2_000_000, ((IntPair) check.getSerializableExtra("KEY_PROFILE")).primary);
    }

    @Test
    public void withoutAHistoryConvertShowsErrorDialog3() {
        DanceLessonTopActivity top = convert();
        // With no saved record, no screen is started, and the latest alert carries the
        // no-record-info string.
        assertNull(shadowOf(top).getNextStartedActivity());
        assertEquals(context.getString(R.string.store_alert_no_record_info),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
