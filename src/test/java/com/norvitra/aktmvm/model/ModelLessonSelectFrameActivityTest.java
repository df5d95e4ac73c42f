/*
 * Opens the frame selection with only the first song's pack marked downloaded, and drives its card
 * trays by tapping views found through tags. Each tray is tagged with its integer index, and the
 * special tray with "special". Choices count up to three; at three the shutter appears and opens
 * the camera with the chosen frames. Closing a chosen frame frees its card again, and a card from
 * a pack that is not downloaded opens the store instead of being chosen.
 */
package com.norvitra.aktmvm.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcelable;
import android.view.View;
import android.widget.RelativeLayout;

import com.norvitra.aktmvm.R;
import com.norvitra.aktmvm.stageSelect.StageSelectActivityTest;
import com.norvitra.aktmvm.store.StoreTopActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Choosing three photo frames.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ModelLessonSelectFrameActivityTest {
    private ModelLessonSelectFrameActivity activity;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The first song's pack is downloaded, the others are not.
        StageSelectActivityTest.downloaded(context, 0);
        activity = Robolectric.buildActivity(ModelLessonSelectFrameActivity.class).setup().get();
        idle();
    }

    private static void idle() {
        // Two seconds of main-looper time after each tap let posted animations and updates finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private View tray(int index) {
        // findViewWithTag compares tags with equals, so the boxed int must match an Integer tag.
        return activity.findViewById(R.id.scrollview_content).findViewWithTag(index);
    }

    @Test
    public void threeChosenFramesOpenTheCamera() {
        View tray = tray(0);
        tray.findViewById(R.id.card1).performClick();
        idle();
        tray.findViewById(R.id.card2).performClick();
        idle();
        // A card already chosen is not added twice.
        tray.findViewById(R.id.card2).performClick();
        idle();
        assertEquals(2, activity.selectedCount);
        tray.findViewById(R.id.card3).performClick();
        idle();
        assertEquals(3, activity.selectedCount);
        View shutter = activity.findViewById(R.id.photographing_imageButton);
        // The shutter shows only once three frames are chosen.
        assertEquals(View.VISIBLE, shutter.getVisibility());

        // The tray arrows scroll; they leave the shutter alone.
        activity.findViewById(R.id.model_card_right_Button).performClick();
        assertEquals(View.VISIBLE, shutter.getVisibility());

        shutter.performClick();
        idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ModelLessonCameraActivity.class.getName(), next.getComponent().getClassName());
        Parcelable[] frames = next.getParcelableArrayExtra("frame_data");
        assertEquals(3, frames.length);
        // The third chosen card, card3 of tray 0, arrives as frame index 2.
        assertEquals(2, ((FrameData) frames[2]).getFrameIndex());
    }

    @Test
    public void closingAChosenFrameHidesTheShutterAndFreesTheCard() {
        View tray = tray(0);
        for (int id : new int[] {R.id.card1, R.id.card2, R.id.card3}) {
            tray.findViewById(id).performClick();
            idle();
        }
        RelativeLayout second = (RelativeLayout) activity.findViewById(R.id.model_card2);
        second.findViewById(R.id.close_button).performClick();
        idle();
        assertEquals(2, activity.selectedCount);
        // Dropping below three choices hides the shutter again.
        assertEquals(View.GONE, activity.findViewById(R.id.photographing_imageButton).getVisibility());
        assertEquals(View.GONE, second.getVisibility());
        // The freed card in the tray can be tapped again.
        assertTrue(tray.findViewById(R.id.card2).isClickable());
    }

    @Test
    public void specialTabStarsTheTappedCard() {
        activity.findViewById(R.id.ImageButton_tab_right_off).performClick();
        idle();
        // The "special" tag marks the tray shown after switching to the right tab.
        View special = activity.findViewById(R.id.scrollview_content).findViewWithTag("special");
        special.findViewById(R.id.special_card2).performClick();
        idle();
        assertEquals(View.VISIBLE, special.findViewById(R.id.special_card_selection2).getVisibility());
        // Only the tapped card's selection mark is visible.
        assertEquals(View.GONE, special.findViewById(R.id.special_card_selection1).getVisibility());
    }

    @Test
    public void greySongCardOpensTheStore() {
        // Tray 1 belongs to a pack that setUp left undownloaded.
        tray(1).findViewById(R.id.card1).performClick();
        idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(StoreTopActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra("selection", -1));
        // Nothing is chosen when the store opens instead.
        assertEquals(0, activity.selectedCount);
    }
}
