/*
 * Selects normal playback speed by setting slow to true and swapping the two speed button images.
 * A tap while normal speed is already selected changes nothing.
 */
package com.norvitra.aktmvm.dance;

import android.view.View;

import com.norvitra.aktmvm.R;

class NormalSpeedClickListener implements View.OnClickListener {

    final DanceLessonPhraseActivity activity;
    
    NormalSpeedClickListener(DanceLessonPhraseActivity activity){
        this.activity = activity;
    }
    @Override
    public void onClick(View view) {
        if ( activity.slow == false ) {
            activity.slow = true;
            activity.slowButton  .setImageResource(R.drawable.speed_slow_off);
            activity.normalButton.setImageResource(R.drawable.speed_normal_on);
        }
    }
}
