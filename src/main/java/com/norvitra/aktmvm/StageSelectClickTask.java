/*
 * Posted by StageSelectAdapter when a carousel item is selected; running it passes the index to
 * MainActivity.selectDiamond.
 */
package com.norvitra.aktmvm;

class StageSelectClickTask implements Runnable {
    final StageSelectAdapter owner;
    private final int requestIndex;

    StageSelectClickTask(StageSelectAdapter _parent, int requestIndex) {
        this.owner = _parent;
        this.requestIndex = requestIndex;
    }

    public void run() {
    	owner.activity.selectDiamond(this.requestIndex);
    }
}
