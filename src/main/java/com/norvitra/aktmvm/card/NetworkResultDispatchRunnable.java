/*
 * Carries one network result to a task, so task.onNetworkResult runs only when this runnable runs
 * on the queue it was posted to.
 */
package com.norvitra.aktmvm.card;

import com.norvitra.aktmvm.network.RequestResult;

class NetworkResultDispatchRunnable
  implements Runnable
{
  private final RequestResult response;
  final CardTaskBase task;
  
  NetworkResultDispatchRunnable(CardTaskBase task, RequestResult response)
  {
    this.task = task;
    this.response = response;
  }
  
  @Override
  public void run()
  {
    this.task.onNetworkResult(this.response);
  }
}
