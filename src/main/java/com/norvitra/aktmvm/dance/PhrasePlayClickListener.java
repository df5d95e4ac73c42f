/*
 * Opens the player on one phrase of the movie. The tapped button's tag gives the phrase number,
 * and MusicUtils supplies that phrase's start and end times. These are passed along with the
 * activity's movie path, id, speed and repeat settings.
 */
package com.norvitra.aktmvm.dance;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.norvitra.aktmvm.MediaExtractorPlayerWithControllerActivity;
import com.norvitra.aktmvm.music.MusicUtils;

import java.io.Serializable;
import java.util.Hashtable;

class PhrasePlayClickListener implements View.OnClickListener {
    
    final DanceLessonPhraseActivity activity;
    private final Context context;
    
    PhrasePlayClickListener(DanceLessonPhraseActivity activity, Context context){
        this.activity = activity;
        this.context = context;
    }
    @Override
    public void onClick(View view) {
        // Shares the navigating guard with the full-play listener, so only the first tap launches
        // until the activity's onResume.
        if ( activity.navigating == false ) {
            activity.navigating = true;
            Intent intent = new Intent(activity, MediaExtractorPlayerWithControllerActivity.class);
            
            // The tag is the Integer loop index that launchIntent set when it built the button.
            int phraseNum = (Integer)view.getTag();
            
            Hashtable hash = MusicUtils.getPhraseTimes(context, activity.movieId, phraseNum);
            
            intent.putExtra("KEY_RAW_MOVIE_PATH", activity.moviePath);
            intent.putExtra("KEY_PLAY_MV_ID", activity.movieId);
            intent.putExtra("KEY_SLOW", !activity.slow);
            intent.putExtra("KEY_REPEAT", activity.repeat);
            // The times are passed as whatever Serializable values the table holds under
            // start_time and end_time.
            intent.putExtra("KEY_START_POSITION", (Serializable) hash.get("start_time"));
            intent.putExtra("KEY_END_POSITION", (Serializable) hash.get("end_time"));
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION );
            
            activity.openScreen(intent);
        }
    }
}
