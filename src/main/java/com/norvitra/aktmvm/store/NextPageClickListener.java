/*
 * Click handler that animates the store carousel one page forward.
 */
package com.norvitra.aktmvm.store;

import android.view.View;

// Next store page button
class NextPageClickListener implements View.OnClickListener {
    final StoreTopActivity activity;

    NextPageClickListener(StoreTopActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View view) {
        int previousTab = this.activity.selectedTab;
        // Adding the plate count keeps the value positive. With 6 plates, selectedTab 2 and
        // initialSelection 0, this gives 9, and 9 % 6 - 0.1 = 2.9.
        int nextPage = (previousTab + StoreTopActivity.plateDrawables.length) - this.activity.initialSelection + 1;
        // Offset by a fraction of a page
        this.activity.stageView.setAnimetionSelection((nextPage % StoreTopActivity.plateDrawables.length) - 0.1f);
    }
}
