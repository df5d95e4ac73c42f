/*
 * Opens the tutorial-choice screen for song 3 and checks where each answer leads. tapAndGetNext
 * taps a button twice and drains three seconds of looper time. It then requires exactly one
 * started activity and a finishing screen. A fresh screen is opened for each answer, since the
 * first one finishes.
 */
package com.norvitra.aktmvm.mvrec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.norvitra.aktmvm.R;
import com.norvitra.aktmvm.base.BaseHelpActivity;
import com.norvitra.aktmvm.base.ScreenType;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Choose whether to see the tutorial before recording. */
@RunWith(RobolectricTestRunner.class)
public class MVRecodeHowActivityTest {

    @Before
    public void bgmPlays() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    private static MVRecodeHowActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MVRecodeHowActivity.class);
        intent.putExtra("MV_ID", 3);
        MVRecodeHowActivity how = Robolectric.buildActivity(MVRecodeHowActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return how;
    }

    /**
     * The double tap checks that repeated taps start the next screen only once.
     */
    private static Intent tapAndGetNext(MVRecodeHowActivity how, int buttonId) {
        how.findViewById(buttonId).performClick();
        how.findViewById(buttonId).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(how).getNextStartedActivity();
        // After the one intent is taken, the queue must be empty.
        assertNull("a second tap opens nothing more", shadowOf(how).getNextStartedActivity());
        assertTrue(how.isFinishing());
        return next;
    }

    @Test
    public void yesOpensTheTutorialWithTheSongAndNoRecordsAtOnce() {
        Intent help = tapAndGetNext(open(), R.id.oYesButton);
        assertEquals(BaseHelpActivity.class.getName(), help.getComponent().getClassName());
        assertEquals(ScreenType.danceLessonTutorial, help.getSerializableExtra("page"));
        assertEquals(3, help.getIntExtra("MV_ID", -1));

        Intent record = tapAndGetNext(open(), R.id.oNoButton);
        assertEquals(MVRecodeActivity.class.getName(), record.getComponent().getClassName());
        assertEquals(3, record.getIntExtra("MV_ID", -1));
        // FLAG_ACTIVITY_FORWARD_RESULT passes the recording screen's result on to whatever started
        // this screen, which has finished by then.
        assertTrue((record.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
    }
}
