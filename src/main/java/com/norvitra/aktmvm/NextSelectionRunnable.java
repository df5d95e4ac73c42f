package com.norvitra.aktmvm;

/**
 * Moves the cover-flow selection one icon forward.
 */
class NextSelectionRunnable implements Runnable {
	final NextClickListener parent;
	
	NextSelectionRunnable(NextClickListener parent) {
		super();
		this.parent = parent;
	}

	@Override
	public void run() {
		// Wraps from the last icon back to 0; with 5 icons, index 4 becomes 5 % 5 = 0.
		parent.activity.coverFlow.setAnimetionSelection((parent.activity.currentIndex + 1) % MainActivity.menuIconIds.length);
	}
}
