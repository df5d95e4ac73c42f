package com.norvitra.aktmvm;

class PrevSelectionRunnable implements Runnable {
	final PrevClickListener parent;
	
	PrevSelectionRunnable(PrevClickListener parent) {
		super();
		this.parent = parent;
	}

	@Override
	public void run() {
		// Moves the selection one icon back, wrapping to the last icon from index 0.
		parent.activity.coverFlow.setAnimetionSelection((parent.activity.currentIndex - 1 + MainActivity.menuIconIds.length) % MainActivity.menuIconIds.length);
	}
}
