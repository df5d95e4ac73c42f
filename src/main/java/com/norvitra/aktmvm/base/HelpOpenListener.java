/*
 * Click listener that opens the given intent with the default animation and closes the help
 * activity after launching it.
 */
package com.norvitra.aktmvm.base;

import android.content.Intent;
import android.view.View;

class HelpOpenListener implements View.OnClickListener {
  
  final BaseHelpActivity activity;
  private final Intent intent;
  
  HelpOpenListener(final BaseHelpActivity activity, final Intent intent) {
    this.activity = activity;
    this.intent = intent;
  }
  
  @Override
  public void onClick(View v) {
    this.activity.openScreenAndClose(intent);
  }
  
}
