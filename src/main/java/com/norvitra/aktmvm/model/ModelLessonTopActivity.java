/*
 * Top screen of the model lesson. It reports the screen to analytics, wires the lesson-start and
 * album buttons, and plays looping background music on resume. It loads its two large images in
 * onStart and drops them in onStop. launchIntent tells TopCameraClickListener whether the lesson
 * tutorial is marked as watched, which decides between frame selection and the tutorial.
 */
package com.norvitra.aktmvm.model;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.ImageView;

import com.norvitra.aktmvm.R;
import com.norvitra.aktmvm.SoundManager;
import com.norvitra.aktmvm.g.AnalyticsTracker;
import com.norvitra.aktmvm.base.BaseActivity;
import com.norvitra.aktmvm.base.BaseButton;
import com.norvitra.aktmvm.base.BaseHelpActivity;
import com.norvitra.aktmvm.base.ScreenType;
import com.norvitra.aktmvm.resourceids.ResourceIds;
import com.norvitra.aktmvm.security.BitmapLoader;

public class ModelLessonTopActivity extends BaseActivity {

    /**
     * Limit compared with the free-space figure from getDcimFreeSpaceMb before the camera lesson
     * starts; the check needs strictly more, so exactly 10 is refused.
     */
    static int minPictureCount = 10;

    public ModelLessonTopActivity() {
        super(ResourceIds.slot16);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsTracker.create(this).trackScreen("/モデルトップ");
        this.setHelpScreenAnimated(ScreenType.modelLessonTutorial, false);
        this.bringCurtainOnTopOf(this.findViewById(R.id.background));
        this.<BaseButton>findViewById(R.id.lesson_start_button).setOnClickListener(new TopCameraClickListener(this));
        this.<BaseButton>findViewById(R.id.model_album_button).setOnClickListener(new TopAlbumClickListener(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        SoundManager.getInstance().playBgmLooped(R.raw.bgm005fo, true);
    }

    final boolean launchIntent() {
        SharedPreferences watched = PreferenceManager.getDefaultSharedPreferences(this);
        // The default of false means that with no stored key, as on a first run, the tutorial is
        // shown.
        return watched.getBoolean(BaseHelpActivity.getTutorialPrefKey(ScreenType.modelLessonTutorial), false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        ((ImageView) this.findViewById(R.id.background)).setImageResource(R.drawable.model_title_bg);
        ((ImageView) this.findViewById(R.id.model_ran_image)).setImageBitmap(BitmapLoader.loadBitmapResource(R.drawable.model_sumire, this));
    }

    /**
     * The images are dropped before super.onStop and set again in onStart, so the screen holds no
     * bitmaps while hidden.
     */
    @Override
    protected void onStop() {
        ((ImageView) this.findViewById(R.id.background)).setImageDrawable(null);
        ((ImageView) this.findViewById(R.id.model_ran_image)).setImageDrawable(null);
        super.onStop();
    }
}
