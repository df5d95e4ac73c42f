/*
 * Holds a success flag and passes it to the task's onFinished when run, which is how postFinished
 * defers completion onto ScanWorkerThread.
 */
package com.norvitra.aktmvm.card;

class ResultDispatchRunnable
  implements Runnable
{
  final CardTaskBase task;
  private final boolean succeeded;
  
  ResultDispatchRunnable(CardTaskBase task, boolean succeeded)
  {
    this.task = task;
    this.succeeded = succeeded;
  }
  
  @Override
  public void run()
  {
    this.task.onFinished(this.succeeded);
  }
}
