/*
 * Click handler that animates the stage carousel one page forward, wrapping from the last stage to
 * the first.
 */
package com.norvitra.aktmvm.stageSelect;

import android.view.View;

/**
 * Moves the carousel to the next stage
 */
class NextItemClickListener implements View.OnClickListener {
    final StageSelectActivity activity;

    NextItemClickListener(StageSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // With 5 stages and selectedPage 4, (4 + 1) % 5 gives 0.
        int next = (this.activity.selectedPage + 1) % this.activity.stages.size();
        this.activity.coverFlow.setAnimetionSelection(next);
    }
}
