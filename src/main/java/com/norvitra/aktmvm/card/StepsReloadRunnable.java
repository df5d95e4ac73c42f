package com.norvitra.aktmvm.card;

/**
 * Posted on the activity's handler after the last step zip finishes, and shows the downloaded cards.
 */
class StepsReloadRunnable
  implements Runnable
{
  final StepZipDownloadTask task;
  
  StepsReloadRunnable(StepZipDownloadTask task)
  {
    this.task = task;
  }
  
  @Override
  public void run()
  {
    this.task.activity.showDownloadedCards();
  }
}
