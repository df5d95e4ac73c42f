/*
 * Wraps a one-card-per-item adapter and lays its views out two per horizontal row for a list, with
 * a fixed-height spacer row on top and an optional footer holding a deletion-help button. Row
 * position p shows source cards 2(p-1) and 2(p-1)+1. Each card view bound here gets fresh click
 * and long-click listeners that carry its source index. The first getView call also has the
 * activity compute overflow from the source, and the footer's height then depends on the
 * activity's hasOverflow flag.
 */
package com.norvitra.aktmvm.mvList;

import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.norvitra.aktmvm.R;
import com.norvitra.aktmvm.base.BaseButton;
import com.norvitra.aktmvm.base.SeType;

class GridRowAdapter
  extends BaseAdapter
{
  /**
   * Shared with the listeners, which read the current tab, the pendingDelete flag and the item
   * data through it.
   */
  final MyMvListActivity activity;
  private boolean firstLoad = true;
  private boolean hasFooter;
  private LinearLayout.LayoutParams leftParams;
  private ListAdapter source;
  private LinearLayout.LayoutParams rightParams;
  
  public GridRowAdapter(MyMvListActivity listActivity, ListAdapter cardAdapter, boolean withFooter)
  {
    this.activity = listActivity;
    this.source = cardAdapter;
    this.hasFooter = withFooter;
    // Each half of the row gets an outer margin of half the screen width minus one card width:
    // with a 1080 px screen and 400 px cards, 140 px goes on the far left and the far right.
    int i = (int)listActivity.getResources().getDimension(R.dimen.video_list_card_width);
    int j = (int)listActivity.getResources().getDimension(R.dimen.video_list_card_Height);
    Point screenSize = new Point();
    listActivity.getWindowManager().getDefaultDisplay().getSize(screenSize);
    i = screenSize.x / 2 - i;
    // Zero width with weight 1 splits the row evenly, so both halves stay equal whatever the
    // margins.
    this.leftParams = new LinearLayout.LayoutParams(0, j);
    this.leftParams.leftMargin = i;
    this.leftParams.weight = 1.0F;
    this.rightParams = new LinearLayout.LayoutParams(0, j);
    this.rightParams.rightMargin = i;
    this.rightParams.weight = 1.0F;
  }
  
  // Two cards per row, plus a header row and, if enabled, a footer row.
  @Override
  public int getCount()
  {
    int i;
    // No cards means no header or footer row either.
    if (this.source.getCount() == 0) {
      i = 0;
    } else if (this.hasFooter) {
      // With 5 cards, (5-1)/2 = 2, plus 3 gives 5 rows: header, cards 0-1, cards 2-3, card 4,
      // footer. Without a footer the count is 4.
      i = (this.source.getCount() - 1) / 2 + 3;
    } else {
      i = (this.source.getCount() - 1) / 2 + 2;
    }
    return i;
  }
  
  @Override
  public Object getItem(int position)
  {
    // Returns the row position itself, not card data; the listeners look cards up in the activity
    // instead.
    return Integer.valueOf(position);
  }
  
  @Override
  public long getItemId(int position)
  {
    return position;
  }
  
  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    if (this.firstLoad)
    {
      // Cleared first so overflow is computed only once, on the first row drawn.
      this.firstLoad = false;
      MyMvListActivity.updateOverflow(this.activity, this.source);
    }
    // Row 1 shows cards 0 and 1, and row 2 shows cards 2 and 3; these indices are not used for the
    // header and footer rows.
    int leftIndex = (position - 1) * 2;
    int rightIndex = (position - 1) * 2 + 1;
    View rowView;
    if (position == 0)
    {
      // Empty spacer row at the top
      rowView = new View(this.activity);
      rowView.setLayoutParams(new AbsListView.LayoutParams(-1, (int)this.activity.getResources().getDimension(R.dimen.my_video_list_empty_cell_height)));
      rowView.setTag("header");
    }
    else if ((this.hasFooter) && (position == getCount() - 1))
    {
      if (this.source.getCount() == 0)
      {
        rowView = new View(this.activity);
      }
      else
      {
        int i;
        // With overflow the footer is just tall enough for the button; otherwise its height comes
        // from calcFooterHeight minus 2 pixels.
        if (this.activity.hasOverflow) {
          i = (int)this.activity.getResources().getDimension(R.dimen.model_album_button_height);
        } else {
          i = MyMvListActivity.calcFooterHeight(this.activity, this.source) - 2;
        }
        FrameLayout footerLayout = new FrameLayout(this.activity);
        footerLayout.setLayoutParams(new AbsListView.LayoutParams(-1, i));
        BaseButton deleteHelpButton = new BaseButton(this.activity);
        FrameLayout.LayoutParams buttonParams = new FrameLayout.LayoutParams(-1, (int)this.activity.getResources().getDimension(R.dimen.ok_button_height));
        // 80 is Gravity.BOTTOM, pinning the button to the footer's bottom edge above its bottom
        // margin.
        buttonParams.gravity = 80;
        buttonParams.bottomMargin = ((int)this.activity.getResources().getDimension(R.dimen.model_album_button_margin_bottom));
        deleteHelpButton.setLayoutParams(buttonParams);
        deleteHelpButton.setImageResource(R.drawable.delete_explanation_button);
        deleteHelpButton.setBackground(null);
        deleteHelpButton.setPadding(0, 0, 0, 0);
        deleteHelpButton.setSeType(SeType.seTypeDecision);
        deleteHelpButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        deleteHelpButton.setOnClickListener(new DeleteHelpClickListener(this));
        footerLayout.addView(deleteHelpButton);
        footerLayout.setTag("footer");
        rowView = footerLayout;
      }
    }
    else
    {
      // Header and footer views cannot be recycled as card rows
      if ((convertView != null) && (convertView.getTag() != null) && ((convertView.getTag().equals("footer")) || (convertView.getTag().equals("header")))) {
        // Forcing null makes the branch below build a new row with its own RowViewHolder tag.
        rowView = null;
      } else {
        rowView = convertView;
      }
      RowViewHolder holder;
      if (rowView == null)
      {
        holder = new RowViewHolder(this);
        holder.rowLayout = new LinearLayout(this.activity);
        AbsListView.LayoutParams rowParams = new AbsListView.LayoutParams(-1, (int)this.activity.getResources().getDimension(R.dimen.video_list_card_Height));
        holder.rowLayout.setLayoutParams(rowParams);
        holder.leftView = this.source.getView(leftIndex, null, parent);
        holder.leftView.setLayoutParams(this.leftParams);
        holder.rowLayout.addView(holder.leftView);
        // An odd card count leaves the last row with only a left card, and a blank spacer takes
        // the right half so the left card keeps the width it has in full rows.
        if (rightIndex < this.source.getCount())
        {
          holder.rightView = this.source.getView(rightIndex, null, parent);
          holder.rightView.setLayoutParams(this.rightParams);
          holder.rowLayout.addView(holder.rightView);
        }
        else
        {
          holder.spacerView = new View(this.activity);
          holder.spacerView.setLayoutParams(this.leftParams);
          holder.rowLayout.addView(holder.spacerView);
        }
        rowView = holder.rowLayout;
        rowView.setTag(holder);
      }
      else
      {
        holder = (RowViewHolder)rowView.getTag();
        // The recycled card views are passed back to the source to be rebound to the new indices.
        holder.leftView = this.source.getView(leftIndex, holder.leftView, parent);
        holder.leftView.setLayoutParams(this.leftParams);
        if (rightIndex < this.source.getCount())
        {
          // The recycled row may still hold a spacer if it last showed the final odd row.
          if (holder.rightView == null)
          {
            holder.rightView = this.source.getView(rightIndex, null, parent);
            holder.rowLayout.addView(holder.rightView);
          }
          else
          {
            holder.rightView = this.source.getView(rightIndex, holder.rightView, parent);
          }
          holder.rightView.setLayoutParams(this.rightParams);
          if (holder.spacerView != null)
          {
            holder.rowLayout.removeView(holder.spacerView);
            holder.spacerView = null;
          }
        }
        else
        {
          // The reverse case swaps the right card for a spacer when this row has only one card.
          if (holder.spacerView == null)
          {
            holder.spacerView = new View(this.activity);
            holder.spacerView.setLayoutParams(this.rightParams);
            holder.rowLayout.addView(holder.spacerView);
          }
          if (holder.rightView != null)
          {
            holder.rowLayout.removeView(holder.rightView);
            holder.rightView = null;
          }
        }
      }
      // Listeners are replaced on every bind because a recycled card view now stands for different
      // indices.
      if (holder.leftView != null) {
        setClickListeners((position - 1) * 2, holder.leftView);
      }
      if (holder.rightView != null) {
        setClickListeners((position - 1) * 2 + 1, holder.rightView);
      }
    }
    return rowView;
  }
  
  public void setClickListeners(int cardIndex, View cardView)
  {
    cardView.setOnClickListener(new CardClickListener(this, cardIndex));
    cardView.setOnLongClickListener(new CardLongClickListener(this, cardIndex));
  }
}
