/*
 * Sync stage whose run() clears in-memory step data, begins a database transaction and sends the
 * master version request, storing the returned version as dataVersion. onFinished uses
 * finishWithTransition() to choose between committing and moving to the card list or continuing
 * with the step list. Any failure calls resetSteps.
 */
package com.norvitra.aktmvm.card;

import com.norvitra.aktmvm.network.RequestResult;
import com.norvitra.aktmvm.network.ResultCode;

class DataVersionCheckTask
  extends CardTaskBase
{
  final CardListTopActivity activity;
  
  DataVersionCheckTask(CardListTopActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onNetworkResult(RequestResult result)
  {
    if (result.resultCode == ResultCode.kNetworkResult_Succeeded)
    {
      // A response without the version key stores null here.
      this.activity.masterInfo.dataVersion = ((String)result.resultMap.get("version"));
      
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
      // When finishWithTransition() is true, the transaction is committed and
      // cardListCallback runs. Otherwise stepListCallback runs.
      if (this.activity.finishWithTransition())
      {
        this.activity.masterInfo.resetAllTables();
        ScanWorkerThread.post(this.activity.cardListCallback);
      }
      else
      {
        ScanWorkerThread.post(this.activity.stepListCallback);
      }
    }
    else {
      // Any failed request or stage hands control to the activity's resetSteps.
      this.activity.resetSteps();
    }
  }
  
  @Override
  public void run()
  {
    // In-memory step data is cleared and a transaction begins before the request goes out.
    this.activity.masterInfo.clearStepData();
    this.activity.masterInfo.clearCardTables();
    
    this.activity.networkHelper.masterVersionTask.setCard(this);
    ScanWorkerThread.post(this.activity.networkHelper.masterVersionTask);
  }
}
