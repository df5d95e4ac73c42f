/*
 * Opens the player on the whole movie for DanceLessonPhraseActivity, passing its movie path, id,
 * speed and repeat settings.
 */
package com.norvitra.aktmvm.dance;

import android.content.Intent;
import android.view.View;

import com.norvitra.aktmvm.MediaExtractorPlayerWithControllerActivity;

class FullMoviePlayClickListener implements View.OnClickListener {
    
    final DanceLessonPhraseActivity activity;
    
    FullMoviePlayClickListener(DanceLessonPhraseActivity activity){
        this.activity = activity;
    }
    @Override
    public void onClick(View view) {
        // The navigating flag blocks a second launch until the activity's onResume clears it.
        // Unlike the phrase listener, this path opens the screen with openScreenAnimated and
        // false.
        if ( activity.navigating == false ) {
            activity.navigating = true;
            
            Intent intent = new Intent(activity, MediaExtractorPlayerWithControllerActivity.class);
            
            intent.putExtra("KEY_RAW_MOVIE_PATH", activity.moviePath);
            intent.putExtra("KEY_PLAY_MV_ID", activity.movieId);
            intent.putExtra("KEY_SLOW", !activity.slow);
            intent.putExtra("KEY_REPEAT", activity.repeat);
            
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION );
            
            activity.openScreenAnimated(intent, false);
        }
    }
}
