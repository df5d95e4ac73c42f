/*
 * Runs on the activity's handler and makes the version-check owner's activity show alert 0.
 */
package com.norvitra.aktmvm.card;

class ApplyState0Runnable implements Runnable {
    final VersionCheckCallback owner;

    ApplyState0Runnable(VersionCheckCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.owner.showAlert(0);
    }
}
