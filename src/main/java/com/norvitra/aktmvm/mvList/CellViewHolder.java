/*
 * Caches the two image views of one inflated list cell so rebinding skips findViewById.
 */
package com.norvitra.aktmvm.mvList;

import android.widget.ImageView;

class CellViewHolder
{
  public ImageView background;
  public ImageView title;
  final MyMvListAdapter2 owner;
  
  CellViewHolder(MyMvListAdapter2 adapter)
  {
    this.owner = adapter;
  }
}
