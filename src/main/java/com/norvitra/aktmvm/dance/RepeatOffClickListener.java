/*
 * Turns repeat playback off and shows the off button as active. It acts only while repeat is on,
 * so repeated taps change nothing.
 */
package com.norvitra.aktmvm.dance;

import android.view.View;

import com.norvitra.aktmvm.R;

class RepeatOffClickListener implements View.OnClickListener {
    
    final DanceLessonPhraseActivity activity;
    
    RepeatOffClickListener(DanceLessonPhraseActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if ( activity.repeat == true ) {
            activity.repeat = false;
            activity.repeatOnButton .setImageResource(R.drawable.repeat_on_off);
            activity.repeatOffButton.setImageResource(R.drawable.repeat_off_on);
        }
    }
}
