/*
 * Callbacks a navigation bar reports as its show or hide animation starts and ends.
 */
package com.norvitra.aktmvm.base;

public interface NaviAnimationCallback {

  public void onShown();

  public void onHidden();

  public void onStarting(int stage);

}
