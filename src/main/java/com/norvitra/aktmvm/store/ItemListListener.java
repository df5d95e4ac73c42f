/*
 * Callback that receives a numeric result code and an item list, which may be null.
 */
package com.norvitra.aktmvm.store;

import java.util.List;

public abstract interface ItemListListener
{
  public abstract void onResult(int result, List items);
}
