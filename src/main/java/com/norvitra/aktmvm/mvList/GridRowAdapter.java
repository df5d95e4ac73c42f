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

/**
 * Regroups a per-card ListAdapter into list rows of two cards each. Position 0 is a spacer header,
 * and the last position can be a footer holding the delete-help button.
 */
class GridRowAdapter
  extends BaseAdapter
{
  final MyMvListActivity activity;
  private boolean firstLoad = true;
  private boolean hasFooter;
  private LinearLayout.LayoutParams leftParams;
  private ListAdapter source;
  private LinearLayout.LayoutParams rightParams;
  
  public GridRowAdapter(MyMvListActivity paramMyMvListActivity, ListAdapter paramListAdapter, boolean paramBoolean)
  {
    this.activity = paramMyMvListActivity;
    this.source = paramListAdapter;
    this.hasFooter = paramBoolean;
    int i = (int)paramMyMvListActivity.getResources().getDimension(R.dimen.video_list_card_width);
    int j = (int)paramMyMvListActivity.getResources().getDimension(R.dimen.video_list_card_Height);
    Point localPoint = new Point();
    paramMyMvListActivity.getWindowManager().getDefaultDisplay().getSize(localPoint);
    // The outer margin is half the screen width minus one card width. For example, a 1080 px
    // screen with 400 px cards gives 140 px. Width 0 with weight 1 makes both cards split the rest
    // of the row equally.
    i = localPoint.x / 2 - i;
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
    if (this.source.getCount() == 0) {
      i = 0;
    } else if (this.hasFooter) {
      // (n-1)/2+1 rounds n/2 up. For example, 5 cards give 3 card rows, plus the header and the
      // footer, for 5 in all.
      i = (this.source.getCount() - 1) / 2 + 3;
    } else {
      i = (this.source.getCount() - 1) / 2 + 2;
    }
    return i;
  }
  
  @Override
  public Object getItem(int paramInt)
  {
    return Integer.valueOf(paramInt);
  }
  
  @Override
  public long getItemId(int paramInt)
  {
    return paramInt;
  }
  
  @Override
  public View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    // Runs updateOverflow once per adapter instance, on the first row built.
    if (this.firstLoad)
    {
      this.firstLoad = false;
      MyMvListActivity.updateOverflow(this.activity, this.source);
    }
    // Row p (p >= 1) holds source cards 2(p-1) and 2(p-1)+1, so row 1 shows cards 0 and 1.
    int leftIndex = (paramInt - 1) * 2;
    int rightIndex = (paramInt - 1) * 2 + 1;
    View localView;
    if (paramInt == 0)
    {
      // Empty spacer row at the top
      localView = new View(this.activity);
      localView.setLayoutParams(new AbsListView.LayoutParams(-1, (int)this.activity.getResources().getDimension(R.dimen.my_video_list_empty_cell_height)));
      localView.setTag("header");
    }
    else if ((this.hasFooter) && (paramInt == getCount() - 1))
    {
      if (this.source.getCount() == 0)
      {
        localView = new View(this.activity);
      }
      else
      {
        int i;
        if (this.activity.hasOverflow) {
          i = (int)this.activity.getResources().getDimension(R.dimen.model_album_button_height);
        } else {
          // Model album mode uses a fixed height. Otherwise the activity computes the height, and
          // 2 px is taken off.
          i = MyMvListActivity.calcFooterHeight(this.activity, this.source) - 2;
        }
        FrameLayout localFrameLayout = new FrameLayout(this.activity);
        localFrameLayout.setLayoutParams(new AbsListView.LayoutParams(-1, i));
        BaseButton localBaseButton = new BaseButton(this.activity);
        FrameLayout.LayoutParams localLayoutParams = new FrameLayout.LayoutParams(-1, (int)this.activity.getResources().getDimension(R.dimen.ok_button_height));
        // 80 is Gravity.BOTTOM, which pins the button to the footer's bottom edge.
        localLayoutParams.gravity = 80;
        localLayoutParams.bottomMargin = ((int)this.activity.getResources().getDimension(R.dimen.model_album_button_margin_bottom));
        localBaseButton.setLayoutParams(localLayoutParams);
        localBaseButton.setImageResource(R.drawable.delete_explanation_button);
        localBaseButton.setBackground(null);
        localBaseButton.setPadding(0, 0, 0, 0);
        localBaseButton.setSeType(SeType.seTypeDecision);
        localBaseButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        localBaseButton.setOnClickListener(new DeleteHelpClickListener(this));
        localFrameLayout.addView(localBaseButton);
        localFrameLayout.setTag("footer");
        localView = localFrameLayout;
      }
    }
    else
    {
      // Header and footer views cannot be recycled as card rows
      if ((paramView != null) && (paramView.getTag() != null) && ((paramView.getTag().equals("footer")) || (paramView.getTag().equals("header")))) {
        // Header and footer tags are strings, so casting them to RowViewHolder below would throw.
        localView = null;
      } else {
        localView = paramView;
      }
      RowViewHolder localRowViewHolder;
      if (localView == null)
      {
        localRowViewHolder = new RowViewHolder(this);
        localRowViewHolder.rowLayout = new LinearLayout(this.activity);
        AbsListView.LayoutParams localLayoutParams = new AbsListView.LayoutParams(-1, (int)this.activity.getResources().getDimension(R.dimen.video_list_card_Height));
        localRowViewHolder.rowLayout.setLayoutParams(localLayoutParams);
        // Passing null makes the source create a fresh card view.
        localRowViewHolder.leftView = this.source.getView(leftIndex, null, paramViewGroup);
        localRowViewHolder.leftView.setLayoutParams(this.leftParams);
        localRowViewHolder.rowLayout.addView(localRowViewHolder.leftView);
        if (rightIndex < this.source.getCount())
        {
          localRowViewHolder.rightView = this.source.getView(rightIndex, null, paramViewGroup);
          localRowViewHolder.rightView.setLayoutParams(this.rightParams);
          localRowViewHolder.rowLayout.addView(localRowViewHolder.rightView);
        }
        else
        {
          localRowViewHolder.spacerView = new View(this.activity);
          // The spacer takes the right slot with weight 1, so a lone last card keeps half the row
          // width.
          localRowViewHolder.spacerView.setLayoutParams(this.leftParams);
          localRowViewHolder.rowLayout.addView(localRowViewHolder.spacerView);
        }
        localView = localRowViewHolder.rowLayout;
        localView.setTag(localRowViewHolder);
      }
      else
      {
        localRowViewHolder = (RowViewHolder)localView.getTag();
        // The previous card view is passed back so the source can rebind it in place.
        localRowViewHolder.leftView = this.source.getView(leftIndex, localRowViewHolder.leftView, paramViewGroup);
        localRowViewHolder.leftView.setLayoutParams(this.leftParams);
        if (rightIndex < this.source.getCount())
        {
          if (localRowViewHolder.rightView == null)
          {
            localRowViewHolder.rightView = this.source.getView(rightIndex, null, paramViewGroup);
            // Appended after the left card, so the row order stays left then right.
            localRowViewHolder.rowLayout.addView(localRowViewHolder.rightView);
          }
          else
          {
            localRowViewHolder.rightView = this.source.getView(rightIndex, localRowViewHolder.rightView, paramViewGroup);
          }
          localRowViewHolder.rightView.setLayoutParams(this.rightParams);
          if (localRowViewHolder.spacerView != null)
          {
            localRowViewHolder.rowLayout.removeView(localRowViewHolder.spacerView);
            localRowViewHolder.spacerView = null;
          }
        }
        else
        {
          // An odd card count leaves the last row with one card. The spacer replaces the right
          // card, and rightView and spacerView are never both kept.
          if (localRowViewHolder.spacerView == null)
          {
            localRowViewHolder.spacerView = new View(this.activity);
            localRowViewHolder.spacerView.setLayoutParams(this.rightParams);
            localRowViewHolder.rowLayout.addView(localRowViewHolder.spacerView);
          }
          if (localRowViewHolder.rightView != null)
          {
            localRowViewHolder.rowLayout.removeView(localRowViewHolder.rightView);
            localRowViewHolder.rightView = null;
          }
        }
      }
      // Listeners are rebound on every bind because a recycled row may now show different source
      // indices.
      if (localRowViewHolder.leftView != null) {
        setClickListeners((paramInt - 1) * 2, localRowViewHolder.leftView);
      }
      if (localRowViewHolder.rightView != null) {
        setClickListeners((paramInt - 1) * 2 + 1, localRowViewHolder.rightView);
      }
    }
    return localView;
  }
  
  /**
   * Each listener captures the source card index, not the row position.
   */
  public void setClickListeners(int paramInt, View paramView)
  {
    paramView.setOnClickListener(new CardClickListener(this, paramInt));
    paramView.setOnLongClickListener(new CardLongClickListener(this, paramInt));
  }
}
