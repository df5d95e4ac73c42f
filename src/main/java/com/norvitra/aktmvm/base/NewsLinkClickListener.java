package com.norvitra.aktmvm.base;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.norvitra.aktmvm.card.CardListTopActivity;
import com.norvitra.aktmvm.store.StoreTopActivity;

class NewsLinkClickListener implements View.OnClickListener {
	final NewsDialog dialog;
	private final String url;
	
	NewsLinkClickListener(NewsDialog dialog, String url) {
		this.dialog = dialog;
		this.url = url;
	}

	@Override
	public void onClick(View v) {
		// A null URL or "no_action" does nothing and leaves the dialog open.
		if (this.url != null) {
			if (!this.url.equals("no_action")) {
				Intent intent = null;
				if (!this.url.contains("applink://")) {
					intent = new Intent("android.intent.action.VIEW",
							Uri.parse(this.url));
					this.dialog.activity.startActivity(intent);
				} else {
					String link = url.substring(10);
					boolean shouldReplace = false;
					Class<?> activityClass = null;
					if (link.equals("news")) {
						activityClass = WebActivity.class;
						intent = new Intent(this.dialog.activity, activityClass);
						intent.putExtra("url",
								"http://app.example/webview/information/");
					} else if (link.equals("faq")) {
						activityClass = WebActivity.class;
						intent = new Intent(this.dialog.activity, activityClass);
						intent.putExtra("url",
								"http://app.example/webview/faq/");
					} else if (link.equals("store")) {
						intent = new Intent(this.dialog.activity, StoreTopActivity.class);
						shouldReplace = true;
					} else if (link.equals("card")) {
						intent = new Intent(this.dialog.activity, CardListTopActivity.class);
						shouldReplace = true;
					}
					// An unknown link name leaves intent null, so nothing opens, but the dialog is
					// still dismissed below.
					if (intent != null) {
						if (shouldReplace) {
							BaseActivity base = (BaseActivity)this.dialog.activity;
							base.openScreen(intent);
						} else {
							this.dialog.activity.startActivity(intent);
						}
					}
				}
				this.dialog.dismiss();
			}
		}
	}
}
