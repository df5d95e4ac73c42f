/*
 * OK-button handler that reads the activity's selected page and chooses the next screen from that
 * page's button state and the activity's mode. It builds the intent and passes it to openScreen
 * rather than starting the activity itself.
 */
package com.norvitra.aktmvm.stageSelect;

import android.content.Intent;
import android.view.View;

import com.norvitra.aktmvm.dance.DanceLessonPhraseActivity;
import com.norvitra.aktmvm.mvrec.MVRecodeActivity;
import com.norvitra.aktmvm.mvrec.MVRecodeHowActivity;
import com.norvitra.aktmvm.store.StoreTopActivity;

/**
 * OK button: a downloaded stage opens the lesson (mode 0) or the recording (mode 1); any other
 * stage opens the store on the stage's tab.
 */
class CardClickListener implements View.OnClickListener {
    final StageSelectActivity activity;

    CardClickListener(StageSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        int stage = activity.selectedPage;
        Intent next;
        // State 0 is the downloaded case; every other value goes to the store.
        if (activity.getButtonState(stage) == 0) {
            if (activity.mode == 1) {
                // The how-to screen comes first until its tutorial has been seen.
                next = new Intent(activity, activity.isTutorialShown() ? MVRecodeActivity.class : MVRecodeHowActivity.class);
                // The two targets read the stage under different extra keys: MV_ID here and
                // movieId for the lesson.
                next.putExtra("MV_ID", stage);
            } else {
                next = new Intent(activity, DanceLessonPhraseActivity.class);
                next.putExtra("movieId", stage);
            }
        } else {
            next = StoreTopActivity.createIntent(activity, stage);
        }
        // Every branch ends here, so any handling of the transition lives in openScreen.
        activity.openScreen(next);
    }
}
