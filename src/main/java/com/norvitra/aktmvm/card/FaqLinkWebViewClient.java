package com.norvitra.aktmvm.card;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norvitra.aktmvm.base.WebActivity;

/**
 * Intercepts one placeholder link in a local page and opens the FAQ in a WebActivity.
 */
class FaqLinkWebViewClient
  extends WebViewClient
{
  final CardListTopActivity activity;
  
  FaqLinkWebViewClient(CardListTopActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public boolean shouldOverrideUrlLoading(WebView view, String url)
  {
    // The local page's placeholder link opens the FAQ in a separate screen
    if (url.equals("file:///android_asset/dummyLink"))
    {
      view.stopLoading();
      
      Intent intent = new Intent(this.activity, WebActivity.class);
      intent.putExtra("url", "http://app.example/webview/faq/");
      
      this.activity.openScreen(intent);
      return true;
    }
    // Returns false for every other URL so the WebView loads it itself.
    return false;
  }
}
