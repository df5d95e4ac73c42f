/*
 * Shows alert 1 on the activity that owns a version check; that check posts it after failing
 * during a master update.
 */
package com.norvitra.aktmvm.card;

class ApplyState1Runnable implements Runnable {
    final VersionCheckCallback owner;

    ApplyState1Runnable(VersionCheckCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.owner.showAlert(1);
    }
}
