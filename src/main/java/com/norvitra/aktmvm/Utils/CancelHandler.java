/*
 * Holds one cancel action that can be run once; a second cancel throws until a new runnable is
 * set.
 */
package com.norvitra.aktmvm.Utils;

/**
 * キャンセルされてよいタスクのためそれらに対してキャンセルメッセージを送るシンプルなクラス
 */
public class CancelHandler {

private Runnable cancellingRunnable;
	
	public void cancel() {
		if (cancellingRunnable == null) {
			throw new NullPointerException("cancellingRunnable wasn't set. " +
					"Set it with setCancellingRunnable(Runnable)");
		}
		cancellingRunnable.run();
		// Clearing after running means each cancel runs its action at most once.
		cancellingRunnable = null;
	}
	
	public void setCancellingRunnable2(Runnable runnable) {
		if (runnable == null) {
			// Null is rejected here, so only the cleared state left by cancel leaves the field
			// null.
			throw new NullPointerException("cancellingRunnable cannot be null."); 
		}
		this.cancellingRunnable = runnable;
	}

}
