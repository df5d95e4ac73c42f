package com.norvitra.aktmvm.dancecontest;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on a video of the grid opens the form for it.
 */
class VideoItemClickListener implements AdapterView.OnItemClickListener {
    final DanceContestPostActivity activity;

    VideoItemClickListener(DanceContestPostActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.selectedIndex = position;
        activity.showFormScreen();
    }
}
