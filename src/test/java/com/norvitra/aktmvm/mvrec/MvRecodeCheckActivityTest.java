/*
 * Opens the take-check screen as if just after recording and follows each way out.
 * openAfterRecording passes song 2, a fixed recorded date, a 700000 / 30 profile and
 * KEY_AFTER_RECORD, then drains three seconds of looper time. The make and self buttons start
 * nothing until the take's player reports prepared. The cases deliver that report through a
 * CheckRecorderListener over the screen's surface callback. dialogButtons reads the answer buttons
 * of the dialog drawn over the content, in layout order.
 */
package com.norvitra.aktmvm.mvrec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.norvitra.aktmvm.R;
import com.norvitra.aktmvm.Utils.IntPair;
import com.norvitra.aktmvm.base.BaseButton;
import com.norvitra.aktmvm.dance.DanceLessonTopActivity;
import com.norvitra.aktmvm.mvList.MyMvListActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowActivity;

/** Review the take, then make the MV or leave without it. */
@RunWith(RobolectricTestRunner.class)
public class MvRecodeCheckActivityTest {

    @Before
    public void bgmPlays() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }
    private final Date recorded = new Date(1765800000000L);

    private MvRecodeCheckActivity openAfterRecording() {
        IntPair profile = new IntPair();
        profile.primary = 700000;
        profile.secondary = 30;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MvRecodeCheckActivity.class);
        intent.putExtra("KEY_PROFILE", profile);
        intent.putExtra("KEY_MV_ID", 2);
        intent.putExtra("KEY_DATE", recorded);
        intent.putExtra("KEY_AFTER_RECORD", true);
        MvRecodeCheckActivity check = Robolectric.buildActivity(MvRecodeCheckActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return check;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /** The buttons of the dialog that AlertDialogBuilder put on top of the screen. */
    public static List<View> dialogButtons(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The content view's last child is taken as the dialog, being the one drawn on top.
        View dialog = content.getChildAt(content.getChildCount() - 1);
        ViewGroup buttons = dialog.findViewById(R.id.buttonLayout);
        List<View> found = new ArrayList<View>();
        for (int i = 0; i < buttons.getChildCount(); i++) {
            // Only BaseButton children are counted, so other views in the layout do not shift the
            // indices. In the back dialog, 0 is yes and 1 is no.
            if (buttons.getChildAt(i) instanceof BaseButton) {
                found.add(buttons.getChildAt(i));
            }
        }
        return found;
    }

    @Test
    public void makeOpensTheMakingScreenAndItsResultOpensMyMvs() {
        MvRecodeCheckActivity check = openAfterRecording();
        assertTrue("the rotate-back dialog shows after arrival", check.loadingDialog.isShowing());
        check.loadingDialog.dismiss();

        View make = check.findViewById(R.id.oMvRecCheckToMakingButton);
        make.performClick();
        idle();
        // Before the prepared report, a tap on make starts nothing.
        assertNull("nothing before the take is prepared", shadowOf(check).getNextStartedActivity());

        // A null recorder is enough for this report to mark the take prepared.
        new CheckRecorderListener((CheckSurfaceCallback) check.surfaceCallback).onPrepared(null);
        make.performClick();
        make.performClick();
        idle();
        // Two taps give a single request, with request code 100; the check below confirms that the
        // second tap started nothing.
        ShadowActivity.IntentForResult making = shadowOf(check).getNextStartedActivityForResult();
        assertEquals(100, making.requestCode);
        assertEquals(MVMakeingActivity.class.getName(), making.intent.getComponent().getClassName());
        assertEquals(2, making.intent.getIntExtra("KEY_MV_ID", -1));
        assertEquals(recorded, making.intent.getSerializableExtra("KEY_DATE"));
        assertEquals(700000, ((IntPair) making.intent.getSerializableExtra("KEY_PROFILE")).primary);
        assertTrue(making.intent.getBooleanExtra("KEY_CUTIN", false));
        assertNull("a second tap opens nothing", shadowOf(check).getNextStartedActivityForResult());

        Intent result = new Intent().putExtra("RESULT_MYMVID", 5);
        // Feeding RESULT_OK with RESULT_MYMVID 5 back as the making screen's result opens the My
        // MV list on id 5.
        shadowOf(check).receiveResult(making.intent, Activity.RESULT_OK, result);
        idle();
        Intent list = shadowOf(check).getNextStartedActivity();
        assertEquals(MyMvListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(5, list.getIntExtra("KEY_MYMV_ID", -1));
    }

    @Test
    public void selfMakesTheTakeOnly() {
        MvRecodeCheckActivity check = openAfterRecording();
        new CheckRecorderListener((CheckSurfaceCallback) check.surfaceCallback).onPrepared(null);
        check.findViewById(R.id.oMvSelfMakingButton).performClick();
        idle();
        Intent making = shadowOf(check).getNextStartedActivity();
        assertEquals(MVMakeingActivity.class.getName(), making.getComponent().getClassName());
        // The default passed here is true, so only an explicit false passes.
        assertFalse(making.getBooleanExtra("KEY_CUTIN", true));
    }

    @Test
    public void backAsksFirstAndYesReturnsToTheDanceMenu() {
        MvRecodeCheckActivity check = openAfterRecording();
        check.findViewById(R.id.oMvRecCheckBackButton).performClick();
        dialogButtons(check).get(1).performClick();
        idle();
        assertNull("no keeps the screen", shadowOf(check).getNextStartedActivity());
        assertFalse(check.isFinishing());

        check.findViewById(R.id.oMvRecCheckBackButton).performClick();
        dialogButtons(check).get(0).performClick();
        idle();
        Intent top = shadowOf(check).getNextStartedActivity();
        assertEquals(DanceLessonTopActivity.class.getName(), top.getComponent().getClassName());
        // Yes starts the dance menu with FLAG_ACTIVITY_CLEAR_TOP and finishes this screen.
        assertTrue((top.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(check.isFinishing());
    }
}
