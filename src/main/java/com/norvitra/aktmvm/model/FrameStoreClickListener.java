package com.norvitra.aktmvm.model;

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
            this.activity.openScreen(StoreTopActivity.createIntent(this.activity, data.getGroupIndex()));
        }
    }
}
