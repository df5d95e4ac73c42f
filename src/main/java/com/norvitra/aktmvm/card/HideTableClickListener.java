/*
 * Click handler that looks up the table layout on the details screen, keeps it on the activity and
 * hides it.
 */
package com.norvitra.aktmvm.card;

import android.view.View;
import android.widget.RelativeLayout;

import com.norvitra.aktmvm.R;

class HideTableClickListener
  implements View.OnClickListener
{
  final CardDetailsActivity activity;
  
  HideTableClickListener(CardDetailsActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(View view)
  {
    this.activity.tableLayout = ((RelativeLayout)this.activity.findViewById(R.id.table));
    // 8 is View.GONE, so the table is hidden and takes up no space in the layout.
    this.activity.tableLayout.setVisibility(8);
  }
}
