/*
 * On click, builds an Intent for WebActivity with a fixed address in the "url" extra and passes it
 * to the activity's openScreen.
 */
package com.norvitra.aktmvm.store;

import android.content.Intent;
import android.view.View;

import com.norvitra.aktmvm.base.WebActivity;

class WebLinkClickListener implements View.OnClickListener
{
  final StoreTopActivity activity;

  WebLinkClickListener(StoreTopActivity activity)
  {
    this.activity = activity;
  }
  @Override
  public void onClick(View v) {
    Intent intent = new Intent(activity, WebActivity.class);
    intent.putExtra("url", "http://app.example/webview/act-on-sct/");
    activity.openScreen(intent);
  }
}
