/*
 * Opens the shared help screen at the page that explains deletion in the MV list; GridRowAdapter
 * attaches it to its footer button.
 */
package com.norvitra.aktmvm.mvList;

import android.content.Intent;
import android.view.View;

import com.norvitra.aktmvm.base.BaseHelpActivity;
import com.norvitra.aktmvm.base.ScreenType;

class DeleteHelpClickListener
  implements View.OnClickListener
{
  final GridRowAdapter owner;
  
  DeleteHelpClickListener(GridRowAdapter adapter)
  {
    this.owner = adapter;
  }
  
  @Override
  public void onClick(View view)
  {
    Intent intent = new Intent(this.owner.activity, BaseHelpActivity.class);
    intent.putExtra("page", ScreenType.danceLessonMVListDelete);
    this.owner.activity.openScreen(intent);
  }
}
