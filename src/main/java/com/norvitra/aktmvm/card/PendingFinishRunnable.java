package com.norvitra.aktmvm.card;

/**
 * Posted on the activity's handler when no step zips are pending, and shows the downloaded cards.
 */
class PendingFinishRunnable
  implements Runnable
{
  final StepPendingFinishTask task;
  
  PendingFinishRunnable(StepPendingFinishTask task)
  {
    this.task = task;
  }
  
  @Override
  public void run()
  {
    this.task.activity.showDownloadedCards();
  }
}
