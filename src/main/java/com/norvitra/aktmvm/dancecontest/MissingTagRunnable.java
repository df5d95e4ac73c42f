package com.norvitra.aktmvm.dancecontest;

import com.norvitra.aktmvm.R;
import com.norvitra.aktmvm.base.AlertDialogBuilder;

/**
 * Tells the user that the post needs at least one tag.
 */
class MissingTagRunnable implements Runnable {
    final DanceContestPostActivity activity;

    MissingTagRunnable(DanceContestPostActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        new AlertDialogBuilder(activity).setTitle(R.string.verification).setMessage(R.string.wonder_need_tag).show();
        activity.isPosting = false;
    }
}
