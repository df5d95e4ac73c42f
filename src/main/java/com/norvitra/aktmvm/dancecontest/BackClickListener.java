package com.norvitra.aktmvm.dancecontest;

import android.view.View;

/**
 * The back button of the done screen.
 */
class BackClickListener implements View.OnClickListener {
    final DanceContestPostActivity activity;

    BackClickListener(DanceContestPostActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
