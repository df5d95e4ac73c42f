/*
 * Long-pressing a card on the first tab asks the activity to confirm deleting that card's MvItem;
 * on other tabs the press is left unconsumed.
 */
package com.norvitra.aktmvm.mvList;

import android.view.View;

import com.norvitra.aktmvm.database.MvItem;

class CardLongClickListener
  implements View.OnLongClickListener
{
  final GridRowAdapter owner;
  private final int position;
  
  CardLongClickListener(GridRowAdapter adapter, int cardIndex)
  {
    this.owner = adapter;
    this.position = cardIndex;
  }
  
  @Override
  public boolean onLongClick(View view)
  {
    boolean bool = true;
    if (this.owner.activity.currentTab != 0) {
      // Returning false lets the view treat the press as an ordinary one.
      return false;
    }
    MvItem mvItem = (MvItem)this.owner.activity.adapter.getItem(this.position);
    MyMvListActivity.confirmDelete(this.owner.activity, mvItem);
    return bool;
  }
}
