/*
 * Selects slow playback by setting slow to false, which the play listeners send as KEY_SLOW true,
 * and swaps the two speed button images. It acts only while normal speed is selected.
 */
package com.norvitra.aktmvm.dance;

import android.view.View;

import com.norvitra.aktmvm.R;

class SlowSpeedClickListener implements View.OnClickListener {

    final DanceLessonPhraseActivity activity;
    
    SlowSpeedClickListener(DanceLessonPhraseActivity activity){
        this.activity = activity;
    }
    @Override
    public void onClick(View view) {
        if ( activity.slow == true ) {
            activity.slow = false;
            activity.slowButton  .setImageResource(R.drawable.speed_slow_on);
            activity.normalButton.setImageResource(R.drawable.speed_normal_off);
        }
    }
}
