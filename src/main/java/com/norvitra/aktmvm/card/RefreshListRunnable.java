/*
 * Posted by the version check after a failure outside a master update. It calls the activity's
 * launchIntent and then rebuilds the card grid for the current tab.
 */
package com.norvitra.aktmvm.card;

class RefreshListRunnable implements Runnable {
    final VersionCheckCallback owner;

    RefreshListRunnable(VersionCheckCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.owner.launchIntent();
        int selectedTab = owner.owner.selectedTab;
        owner.owner.buildCardGrid(selectedTab);
    }
}
