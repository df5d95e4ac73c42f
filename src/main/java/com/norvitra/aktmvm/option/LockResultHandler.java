/*
 * Acts on lock dialog results for OptionActivity. Action 0 verifies the entered number once,
 * ignoring repeats while processing, then closes the dialog; action 1 closes it and re-enables the
 * menu.
 */
package com.norvitra.aktmvm.option;

class LockResultHandler implements LockResultListener {

	final OptionActivity activity;
																				
	LockResultHandler(OptionActivity option) {
		activity = option;
	}

	@Override
	public void onLockAction(int action) {
		switch(action) {
		case 0:
			if (activity.isProcessing) {
				return;
			} else {
				activity.isProcessing = true;
			}
			
			String inputText =  activity.lockDialog.getPassword();
			activity.verifyPassword(inputText);
			activity.lockDialog.dismiss();
			break;
		case 1:
			activity.lockDialog.dismiss();
			activity.isBusy = false;
			break;
		default:
			activity.isBusy = false;
		}
	}

}
