package com.norvitra.aktmvm.dancecontest;

import android.view.View;

/**
 * The back button of the screen shown when there is no video to post.
 */
class IntroBackClickListener implements View.OnClickListener {
    final DanceContestPostActivity activity;

    IntroBackClickListener(DanceContestPostActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
