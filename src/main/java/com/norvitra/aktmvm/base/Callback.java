/*
 * A single no-argument action, run for example by the base view's click listener.
 */
package com.norvitra.aktmvm.base;

public interface Callback {
	public void execute();
}
