/*
 * Turns repeat playback on and shows the on button as active. It acts only while repeat is off, so
 * repeated taps change nothing.
 */
package com.norvitra.aktmvm.dance;

import android.view.View;

import com.norvitra.aktmvm.R;

class RepeatOnClickListener implements View.OnClickListener {
    
    final DanceLessonPhraseActivity activity;
    
    RepeatOnClickListener(DanceLessonPhraseActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if ( activity.repeat == false ) {
            activity.repeat = true;
            activity.repeatOnButton .setImageResource(R.drawable.repeat_on_on);
            activity.repeatOffButton.setImageResource(R.drawable.repeat_off_off);
        }
    }
}
