/*
 * Sets menu panel progress inside the share of item index, adding half the offset; e.g. index 2,
 * offset 60 and four items give (200 + 30) / 4 = 57.
 */
package com.norvitra.aktmvm;

import java.util.List;

class SegmentProgressTask implements Runnable {
    final DownloadCallback owner;
    private final List items;
    private final int index;
    private final int offset;

    SegmentProgressTask(DownloadCallback _parent, List _items, int _index, int _offset) {
        this.owner = _parent;
        this.items = _items;
        this.index = _index;
        this.offset = _offset;
    }

    public void run() {
    	// A null or empty list returns early, which avoids dividing by zero.
    	if (null == this.items) { return; }
    	if (0 == this.items.size()) { return; }

    	int size = this.items.size();
    	
    	this.owner.parent.activity.menuPanel.setProgress((this.index * 100 + (this.offset / 2)) / size);
    }
}
