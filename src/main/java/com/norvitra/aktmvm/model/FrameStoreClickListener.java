package com.norvitra.aktmvm.model;

import android.content.Intent;
import android.view.View;

import com.norvitra.aktmvm.store.StoreTopActivity;

/**
 * Opens the store for the tapped frame. Nothing happens if the tag is not FrameData.
 */
class FrameStoreClickListener implements View.OnClickListener {
    final ModelLessonSelectFrameActivity activity;

    FrameStoreClickListener(ModelLessonSelectFrameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // フレームのグループに応じたストアのタブを開く
        if (view.getTag() instanceof FrameData) {
            FrameData data = (FrameData) view.getTag();
            int tab;
            // Group 0 goes to tab 1 and groups 1 to 3 go to tab 0. Any other value, negatives
            // included, goes to tab 2.
            switch (data.getGroupIndex()) {
                case 0:
                    tab = 1;
                    break;
                case 1:
                case 2:
                case 3:
                    tab = 0;
                    break;
                default:
                    tab = 2;
                    break;
            }
            Intent next = new Intent(this.activity, StoreTopActivity.class);
            next.putExtra("selection", tab);
            this.activity.openScreen(next);
        }
    }
}
