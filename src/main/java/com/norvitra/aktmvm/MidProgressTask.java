/*
 * Sets menu panel progress to the midpoint of one item's share; e.g. index 1 of 4 items gives (100
 * + 50) / 4 = 37.
 */
package com.norvitra.aktmvm;

import java.util.List;

class MidProgressTask implements Runnable {
    final DownloadCallback owner;
    private final List items;
    private final int index;

    MidProgressTask(DownloadCallback _parent, List _items, int _index) {
        this.owner = _parent;
        this.items = _items;
        this.index = _index;
    }

    public void run() {
    	// A null or empty list does nothing, which also avoids dividing by zero.
    	if (null == this.items) { return; }
    	if (0 == this.items.size()) { return; }

    	int size = this.items.size();
    	
    	this.owner.parent.activity.menuPanel.setProgress((this.index * 100 + (50)) / size);
    }
}
