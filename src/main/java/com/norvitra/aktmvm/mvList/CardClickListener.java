/*
 * Handles a tap on one card of the My MV grid. On the first tab it opens the detail screen for
 * that card's saved item, passing its myMvId. On other tabs it plays the movie whose path and
 * number come from the activity's mvItems maps. The activity-wide pendingDelete flag gates both
 * paths.
 */
package com.norvitra.aktmvm.mvList;

import android.content.Intent;
import android.view.View;

import com.norvitra.aktmvm.MediaExtractorPlayerWithControllerActivity;
import com.norvitra.aktmvm.database.MvItem;

import java.util.HashMap;

class CardClickListener
  implements View.OnClickListener
{
  final GridRowAdapter owner;
  private final int position;
  
  CardClickListener(GridRowAdapter adapter, int itemPosition)
  {
    this.owner = adapter;
    this.position = itemPosition;
  }
  
  @Override
  public void onClick(View view)
  {
    if (!this.owner.activity.pendingDelete)
    {
      // Set before navigating, so further taps do nothing while the flag stays true.
      this.owner.activity.pendingDelete = true;
      if (this.owner.activity.currentTab == 0)
      {
        Intent intent = new Intent(this.owner.activity, MyMvDetailActivity.class);
        intent.putExtra("KEY_MYMV_ID", ((MvItem)this.owner.activity.adapter.getItem(this.position)).myMvId);
        this.owner.activity.openScreen(intent);
      }
      else
      {
        String str = (String)((HashMap)this.owner.activity.mvItems.get(this.position)).get("movie_id");
        Intent intent = new Intent(this.owner.activity, MediaExtractorPlayerWithControllerActivity.class);
        intent.putExtra("KEY_RAW_MOVIE_PATH", str);
        // movie_number is stored as a string, and parseInt throws if it is not numeric.
        intent.putExtra("KEY_PLAY_MV_ID", Integer.parseInt((String)((HashMap)this.owner.activity.mvItems.get(this.position)).get("movie_number")));
        this.owner.activity.openScreenAnimated(intent, false);
      }
    }
  }
}
