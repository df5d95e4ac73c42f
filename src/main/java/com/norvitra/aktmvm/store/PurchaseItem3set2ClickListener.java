package com.norvitra.aktmvm.store;

import android.view.View;

/**
 * Click handler that asks to purchase purchaseItem3set2 alone. Index -1 disables the handler. The
 * busy flag, set here and cleared when the flow ends without a purchase, blocks repeated taps.
 */
class PurchaseItem3set2ClickListener implements View.OnClickListener {
    final StoreTopActivity activity;

    private final int itemIndex;

    PurchaseItem3set2ClickListener(StoreTopActivity activity, int itemIndex) {
        this.activity = activity;
        this.itemIndex = itemIndex;
    }

    @Override
    public void onClick(View v) {
        if (this.itemIndex != -1 && !this.activity.busy) {
            this.activity.busy = true;
            this.activity.requestPurchase(this.itemIndex, new StoreItem[]{StoreItem.purchaseItem3set2});
        }
    }
}
