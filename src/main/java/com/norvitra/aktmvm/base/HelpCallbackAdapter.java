package com.norvitra.aktmvm.base;

class HelpCallbackAdapter implements NaviAnimationCallback {
	final BaseActivity view;
	
	HelpCallbackAdapter(BaseActivity view) {
		this.view = view;
	}
	
	@Override
	public void onShown() {
	}

	@Override
	public void onStarting(int state) {
	}

	/**
	 * Only the hidden event is handled, and it hides the help button.
	 */
	@Override
	public void onHidden() {
		this.view.hideHelpButton();
	}
	
}
