package com.norvitra.aktmvm.card;

import com.norvitra.aktmvm.network.RequestResult;

/**
 * One stage of the card loading sequence. run() starts the work, and results come back through
 * postResult and postFinished. Both are queued on ScanWorkerThread, not called directly.
 */
public abstract class CardTaskBase
  implements Runnable
{
  /**
   * Tasks that make no network request keep this no-op.
   */
  public void onNetworkResult(RequestResult result) {}
  
  public abstract void onFinished(boolean success);
  
  public void postResult(RequestResult result)
  {
    NetworkResultDispatchRunnable dispatcher = new NetworkResultDispatchRunnable(this, result);
    ScanWorkerThread.post(dispatcher);
  }
  
  public void postFinished(boolean success)
  {
    ResultDispatchRunnable dispatcher = new ResultDispatchRunnable(this, success);
    ScanWorkerThread.post(dispatcher);
  }
}
