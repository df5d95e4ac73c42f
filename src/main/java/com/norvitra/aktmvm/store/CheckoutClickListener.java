/*
 * Click handler that creates a new CheckoutTask for its store activity each time the view is
 * tapped.
 */
package com.norvitra.aktmvm.store;

import android.view.View;

class CheckoutClickListener implements View.OnClickListener
{
  final StoreTopActivity activity;

  CheckoutClickListener(StoreTopActivity activity)
  {
    this.activity = activity;
  }
  @Override
  public void onClick(View v) {
    new CheckoutTask(this, activity);
  }
}
