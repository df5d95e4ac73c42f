/*
 * Maps the extraction progress of one pending item onto the loading dialog, inside the second half
 * of that item's share of 100.
 */
package com.norvitra.aktmvm.store;

class ItemProgressHalfTask implements Runnable
{
  final StoreProgressCallback activity;
  private final int index;
  private final int offset;

  ItemProgressHalfTask(StoreProgressCallback activity, int index, int offset)
  {
    this.activity = activity;
    this.index = index;
    this.offset = offset;
  }

  @Override
  public void run()
  {
    if ((activity.activity.pendingItems == null) || (activity.activity.pendingItems.size() == 0))
    {
      return;
    }
    // For example, with 4 items, index 1 and offset 60, (100+50+30)/4 gives 45 after integer
    // division.
    int totalCount = activity.activity.pendingItems.size();
    // extraction progress fills the second half of this item's share
    activity.activity.loadingDialog.setProgress((index * 100 + 50 + offset / 2) / totalCount);
  }
}
