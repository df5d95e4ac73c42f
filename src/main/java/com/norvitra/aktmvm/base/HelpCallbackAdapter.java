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
	 * Only the hidden event is handled: the bar is out of view, so the transition goes on.
	 */
	@Override
	public void onHidden() {
		this.view.onTransitionDone();
	}
	
}
