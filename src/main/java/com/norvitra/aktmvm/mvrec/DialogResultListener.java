/*
 * Callback that receives a dialog's result code together with its DialogType.
 */
package com.norvitra.aktmvm.mvrec;

public interface DialogResultListener {
	
	public void onResult(int result, DialogType type);

}
