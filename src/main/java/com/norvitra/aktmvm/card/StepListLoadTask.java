/*
 * Requests the step list, stores it parsed as stepList, then queries tblStep and has the activity
 * remove stale rows. An empty list closes the cursor and posts cardCallback; otherwise a per-step
 * chain starts at index 0 with the cursor and the list size. Failure calls resetSteps.
 */
package com.norvitra.aktmvm.card;

import android.database.Cursor;

import com.norvitra.aktmvm.network.RequestResult;
import com.norvitra.aktmvm.network.ResultCode;
import com.norvitra.aktmvm.music.JsonUtils;

import org.json.JSONArray;

class StepListLoadTask
  extends CardTaskBase
{
  final CardListTopActivity activity;
  
  StepListLoadTask(CardListTopActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onNetworkResult(RequestResult result)
  {
    if (result.resultCode == ResultCode.kNetworkResult_Succeeded)
    {
      // Each array element becomes one stepList entry, and the list size sets the length of the
      // chain.
      this.activity.masterInfo.stepList = JsonUtils.parseObjectList((JSONArray)result.resultMap.get("stepList"));
      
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
      Cursor cursor = this.activity.database.queryAll("tblStep");
      this.activity.removeStaleStepRecords(cursor);
      int i = this.activity.masterInfo.stepList.size();
      if (i == 0)
      {
        cursor.close();
        
        ScanWorkerThread.post(this.activity.cardCallback);
      }
      else
      {
        // The cursor is not closed here because it is handed on together with the list size.
        ScanWorkerThread.post(this.activity.createCardDetailFetchCallback(cursor, 0, i));
      }
    }
    else
    {
      this.activity.resetSteps();
    }
  }
  
  @Override
  public void run()
  {
    this.activity.networkHelper.api2Task.setCard(this);
    ScanWorkerThread.post(this.activity.networkHelper.api2Task);
  }
}
