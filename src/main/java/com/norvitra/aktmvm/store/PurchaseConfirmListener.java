/*
 * Handles the lock dialog shown before a purchase. Code 0 dismisses it and checks the entered
 * password; code 1 is a cancel. Only a matching password goes on to purchaseWithLibrary. A wrong
 * password or a cancel clears busy so the store buttons respond again.
 */
package com.norvitra.aktmvm.store;

import com.norvitra.aktmvm.option.LockResultListener;

class PurchaseConfirmListener implements LockResultListener {
    final StoreTopActivity activity;
    private final int itemIndex;
    private final StoreItem[] items;

    PurchaseConfirmListener(StoreTopActivity activity, int itemIndex, StoreItem[] items) {
        this.activity = activity;
        this.itemIndex = itemIndex;
        this.items = items;
    }

    @Override
    public void onLockAction(int code) {
        switch (code) {
            case 0:
                this.activity.confirmDialog.dismiss();
                // The password is read after dismiss, so the dialog must still hold the entered
                // text once dismissed.
                String password = this.activity.confirmDialog.getPassword();
                if (this.activity.verifyLockPassword(password)) {
                    this.activity.purchaseWithLibrary(this.itemIndex, items);
                } else {
                    this.activity.busy = false;
                }
                break;
            case 1:
                this.activity.confirmDialog.dismiss();
                this.activity.busy = false;
                break;
            // Any other code leaves the dialog open and busy set.
            default:
                break;
        }
    }
}
