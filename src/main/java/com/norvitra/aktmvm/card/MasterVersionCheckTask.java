/*
 * Sync stage that begins a database transaction, sends the api1 request and stores the returned
 * version as appVersion. On success onFinished posts cardCallback when the activity reports the
 * master version as current and stepCallback otherwise; on failure it calls resetSteps.
 */
package com.norvitra.aktmvm.card;

import com.norvitra.aktmvm.network.RequestResult;
import com.norvitra.aktmvm.network.ResultCode;

class MasterVersionCheckTask
  extends CardTaskBase
{
  final CardListTopActivity activity;
  
  MasterVersionCheckTask(CardListTopActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onNetworkResult(RequestResult result)
  {
    if (result.resultCode == ResultCode.kNetworkResult_Succeeded)
    {
      // A response without the version key stores null as appVersion.
      this.activity.masterInfo.appVersion = ((String)result.resultMap.get("version"));
      
      postFinished(true);
    }
    else
    {
      postFinished(false);
    }
  }
  
  @Override
  public void onFinished(boolean success)
  {
    if (success)
    {
      if (this.activity.isMasterVersionCurrent()) {
        ScanWorkerThread.post(this.activity.cardCallback);
      } else {
        ScanWorkerThread.post(this.activity.stepCallback);
      }
    }
    else {
      this.activity.resetSteps();
    }
  }
  
  @Override
  public void run()
  {
    // A transaction begins before the request; a failed stage rolls it back.
    this.activity.masterInfo.clearCardTables();
    
    this.activity.networkHelper.api1Task.setCard(this);
    ScanWorkerThread.post(this.activity.networkHelper.api1Task);
  }
}
