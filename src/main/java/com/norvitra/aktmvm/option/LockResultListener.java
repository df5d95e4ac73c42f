/*
 * Callback that receives the lock dialog's action code: 0 for decide, 1 for cancel.
 */
package com.norvitra.aktmvm.option;

public interface LockResultListener {

	void onLockAction(int action);
	
}
