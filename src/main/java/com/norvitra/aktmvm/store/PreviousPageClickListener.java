/*
 * Click handler that animates the store carousel one page back.
 */
package com.norvitra.aktmvm.store;

import android.view.View;

// Previous store page button
class PreviousPageClickListener implements View.OnClickListener {
    final StoreTopActivity activity;

    PreviousPageClickListener(StoreTopActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        int previousTab = this.activity.selectedTab;
        // With 6 plates, selectedTab 2 and initialSelection 0, this gives 7, and 7 % 6 + 0.1 =
        // 1.1, mirroring the forward button's offset.
        int nextPage = (previousTab + StoreTopActivity.plateDrawables.length) - this.activity.initialSelection - 1;
        // Offset by a fraction of a page
        this.activity.stageView.setAnimetionSelection((nextPage % StoreTopActivity.plateDrawables.length) + 0.1f);
    }
}
