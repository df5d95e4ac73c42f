/*
 * Requests the series list, stores it parsed on the shared state, then queries macard_series and
 * lets the activity remove stale rows. An empty list commits and moves on to the card list;
 * otherwise a per-series chain starts at index 0 and is handed the open cursor. A failure calls
 * resetSteps.
 */
package com.norvitra.aktmvm.card;

import android.database.Cursor;

import com.norvitra.aktmvm.network.RequestResult;
import com.norvitra.aktmvm.network.ResultCode;
import com.norvitra.aktmvm.music.JsonUtils;

import org.json.JSONArray;

class SeriesListLoadTask
  extends CardTaskBase
{
  final CardListTopActivity activity;
  
  SeriesListLoadTask(CardListTopActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onNetworkResult(RequestResult result)
  {
    if (result.resultCode == ResultCode.kNetworkResult_Succeeded)
    {
      // Each array element becomes one seriesList entry; the list size later sets how many series
      // tasks run.
      this.activity.masterInfo.seriesList = JsonUtils.parseObjectList((JSONArray)result.resultMap.get("seriesList"));
      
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
      Cursor cursor = this.activity.database.queryAll("macard_series");
      this.activity.removeStaleSeries(cursor);
      int i = this.activity.masterInfo.seriesList.size();
      // An empty list commits the transaction. It also closes the cursor, because no
      // series task will own it.
      if (i == 0)
      {
        this.activity.masterInfo.resetAllTables();
        
        cursor.close();
        
        ScanWorkerThread.post(this.activity.cardListCallback);
      }
      else
      {
        // The cursor is handed on instead of closed, and i bounds the chain: with 3 series,
        // indexes 0, 1 and 2 run.
        ScanWorkerThread.post(this.activity.createSeriesStepLoadTask(cursor, 0, i));
      }
    }
    else {
      this.activity.resetSteps();
    }
  }
  
  @Override
  public void run()
  {
    this.activity.networkHelper.seriesListTask.setCard(this);
    ScanWorkerThread.post(this.activity.networkHelper.seriesListTask);
  }
}
