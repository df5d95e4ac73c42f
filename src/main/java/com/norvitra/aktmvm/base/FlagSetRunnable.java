/*
 * Marks the base activity interactive, which the help click listener requires.
 */
package com.norvitra.aktmvm.base;

class FlagSetRunnable implements Runnable{
	final BaseActivity base;
			
	FlagSetRunnable(BaseActivity base) {
		this.base = base;
	}

	@Override
	public void run() {
		base.interactive = true;	
	}
	
}
