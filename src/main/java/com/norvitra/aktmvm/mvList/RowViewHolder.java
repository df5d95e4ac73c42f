package com.norvitra.aktmvm.mvList;

import android.view.View;
import android.widget.LinearLayout;

/**
 * Tag of one row's LinearLayout. After a bind it holds leftView and exactly one of rightView or
 * spacerView.
 */
class RowViewHolder
{
  public View leftView;
  public LinearLayout rowLayout;
  public View rightView;
  // Empty placeholder shown in place of the right card
  public View spacerView;
  final GridRowAdapter owner;
  
  RowViewHolder(GridRowAdapter adapter)
  {
    this.owner = adapter;
  }
}
