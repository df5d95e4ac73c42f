/*
 * Opens the store details page for a fixed package id when its button is tapped.
 */
package com.norvitra.aktmvm;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageButton;

class MarketLinkClickListener implements View.OnClickListener {
	final MainActivity activity;
	
	private final ImageButton imageButton;
	
	MarketLinkClickListener(MainActivity activity, ImageButton imageButton) {
		super();
		this.activity = activity;
		this.imageButton = imageButton;
	}

	@Override
	public void onClick(View view) {
		// The button is made unclickable before launching, so repeated taps do not open several
		// store pages.
		imageButton.setClickable(false);
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.example.mailapp"));
		activity.startActivity(intent);
	}
}
