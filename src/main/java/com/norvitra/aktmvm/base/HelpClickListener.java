/*
 * Opens the help screen for a given page, but only when the base activity is interactive and not
 * already transitioning. Because transitioning is set before the screen opens, repeated taps start
 * only one screen.
 */
package com.norvitra.aktmvm.base;

import android.content.Intent;
import android.view.View;

class HelpClickListener implements View.OnClickListener {
	final BaseActivity view;
	private final ScreenType page;
	private final boolean withAnimation;
	
	HelpClickListener(BaseActivity view, ScreenType page, boolean withAnimation) {
		this.view = view;
		this.page = page;
		this.withAnimation = withAnimation;
	}
	
	@Override
	public void onClick(View v) {
		if (this.view.interactive) {
			if (!this.view.transitioning) {
				this.view.transitioning = true;
				Intent intent = new Intent(this.view, BaseHelpActivity.class);
				intent.putExtra("page", this.page);
				this.view.openScreenAnimated(intent, this.withAnimation);	
			}
		}
	}

}
