/*
 * Opens BaseHelpActivity for one ScreenType at a time and checks the help image, the page arrows
 * and the lesson button. A help page such as cardTop shows its image with no arrows and records in
 * the default shared preferences that it has been seen. A tutorial is paged with the arrows, and
 * on its last page it offers a button that starts the lesson and finishes the help. open idles the
 * looper for three seconds after setup, so the entry has settled before any click.
 */
package com.norvitra.aktmvm.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;

import com.norvitra.aktmvm.R;
import com.norvitra.aktmvm.model.ModelLessonSelectFrameActivity;
import com.norvitra.aktmvm.ppLesson.PerfectPitchGameActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Jobs 2 and 3: a screen's help page, and a tutorial paged through to its lesson.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseHelpActivityTest {

    @Before
    public void setUp() {
        // The native AKImage library is loaded before any help screen is built.
        System.loadLibrary("AKImage");
    }

    private static BaseHelpActivity open(ScreenType page) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseHelpActivity.class)
                .putExtra("page", page);
        BaseHelpActivity activity = Robolectric.buildActivity(BaseHelpActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return activity;
    }

    private static int visibility(BaseHelpActivity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void helpPageShowsItsImageAndMarksItSeen() {
        BaseHelpActivity activity = open(ScreenType.cardTop);
        assertNotNull(((ImageView) activity.findViewById(R.id.help_image)).getDrawable());
        assertEquals(View.GONE, visibility(activity, R.id.arrow_left));
        // Opening the page is enough to set pref_tutorial_cardTop.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity)
                .getBoolean("pref_tutorial_cardTop", false));
    }

    @Test
    public void tutorialArrowsTurnPagesAndLastPageOpensTheLesson() {
        BaseHelpActivity activity = open(ScreenType.modelLessonTutorial);
        // The tutorial opens with the right arrow and the button hidden; arrow_left moves toward
        // the last page and arrow_right moves back.
        assertEquals(View.GONE, visibility(activity, R.id.arrow_right));
        assertEquals(View.GONE, visibility(activity, R.id.button));
        activity.findViewById(R.id.arrow_left).performClick();
        assertEquals(View.VISIBLE, visibility(activity, R.id.arrow_right));
        activity.findViewById(R.id.arrow_right).performClick();
        assertEquals(View.GONE, visibility(activity, R.id.arrow_right));
        // Three more left clicks from the first page reach the fourth and last, where the left
        // arrow hides and the button appears.
        for (int i = 0; i < 3; i++) {
            activity.findViewById(R.id.arrow_left).performClick();
        }
        assertEquals(View.GONE, visibility(activity, R.id.arrow_left));
        assertEquals(View.VISIBLE, visibility(activity, R.id.button));

        // The button's action is posted; after idling, the next started screen is the model lesson
        // select and the help is finishing.
        activity.findViewById(R.id.button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ModelLessonSelectFrameActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void singlePageTutorialOffersTheLessonAtOnce() {
        // A one-page tutorial shows the button straight away.
        BaseHelpActivity activity = open(ScreenType.perfectPitchTutorial);
        assertEquals(View.VISIBLE, visibility(activity, R.id.button));
        activity.findViewById(R.id.button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PerfectPitchGameActivity.class.getName(), next.getComponent().getClassName());
        // The lesson is started with its mode extra set to true.
        assertTrue(next.getBooleanExtra("mode", false));
    }
}
