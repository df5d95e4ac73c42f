package com.norvitra.aktmvm.dancecontest;

import android.view.View;

/**
 * The apply button of the done screen: the post is in, so the screen closes.
 */
class ApplyClickListener implements View.OnClickListener {
    final DanceContestPostActivity activity;

    ApplyClickListener(DanceContestPostActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
