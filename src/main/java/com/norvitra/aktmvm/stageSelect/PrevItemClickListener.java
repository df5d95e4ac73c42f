/*
 * Click handler that animates the stage carousel one page back from the selected stage.
 */
package com.norvitra.aktmvm.stageSelect;

import android.view.View;

/**
 * Moves the carousel to the previous stage
 */
class PrevItemClickListener implements View.OnClickListener {
    final StageSelectActivity activity;

    PrevItemClickListener(StageSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // With selectedPage 3 and 5 stages, (3 - 1) % 5 gives 2.
        int prev = (this.activity.selectedPage - 1) % this.activity.stages.size();
        this.activity.coverFlow.setAnimetionSelection(prev);
    }
}
