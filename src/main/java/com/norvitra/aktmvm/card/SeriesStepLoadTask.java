/*
 * Handles one seriesList entry per instance. run() records its seriesID, asks the activity whether
 * the series changed and only then requests its step list. onFinished writes the returned steps
 * and the series row when a request was made, then posts the task for the next index, or after the
 * last closes the shared cursor and posts cardListCallback. Any failure calls resetSteps.
 */
package com.norvitra.aktmvm.card;

import android.database.Cursor;

import com.norvitra.aktmvm.network.ApiRequest;
import com.norvitra.aktmvm.network.RequestResult;
import com.norvitra.aktmvm.network.ResultCode;
import com.norvitra.aktmvm.music.JsonUtils;

import java.util.HashMap;

import org.json.JSONArray;

class SeriesStepLoadTask
  extends CardTaskBase
{
  private final Cursor cursor;
  private final int seriesIndex;
  private final int total;
  /**
   * Zero means compareSeriesVersion found nothing to fetch; onFinished reads the same value to
   * skip every database write.
   */
  private int stepCount;
  final CardListTopActivity activity;
  
  SeriesStepLoadTask(CardListTopActivity activity, int seriesIndex, Cursor cursor, int total)
  {
    this.activity = activity;
    this.seriesIndex = seriesIndex;
    this.cursor = cursor;
    this.total = total;
  }
  
  @Override
  public void onNetworkResult(RequestResult result)
  {
    if (result.resultCode == ResultCode.kNetworkResult_Succeeded)
    {
      this.activity.masterInfo.seriesStepList = JsonUtils.parseObjectList((JSONArray)result.resultMap.get("stepList"));
      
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
      if (this.stepCount != 0)
      {
        // Existing steps for the current seriesId are loaded so the stale ones can be removed, and
        // the same cursor is given to saveStep for each fetched step.
        Cursor stepCursor = this.activity.database.queryByColumn("macard_step", "seriesID", this.activity.masterInfo.seriesId);
        
        this.activity.removeStaleSteps(stepCursor);
        
        int i = this.activity.masterInfo.seriesStepList.size();
        for (int j = 0; j < i; j++)
        {
          HashMap step = (HashMap)this.activity.masterInfo.seriesStepList.get(j);
          
          this.activity.saveStep(step, stepCursor);
        }
        // The series row is saved after its steps, together with the stepCount from
        // compareSeriesVersion.
        HashMap series = (HashMap)this.activity.masterInfo.seriesList.get(this.seriesIndex);
        this.activity.saveSeries(series, this.stepCount);
        
        stepCursor.close();
      }
      // seriesIndex is zero-based; with total 3, index 2 is the last task and closes the cursor
      // the chain shares.
      if (this.seriesIndex >= this.total - 1)
      {
        this.cursor.close();
        
        ScanWorkerThread.post(this.activity.cardListCallback);
      }
      else
      {
        ScanWorkerThread.post(this.activity.createSeriesStepLoadTask(this.cursor, this.seriesIndex + 1, this.total));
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
    // seriesId on the shared state is overwritten for each series; this holds because the next
    // task is posted only from onFinished.
    HashMap series = (HashMap)this.activity.masterInfo.seriesList.get(this.seriesIndex);
    this.activity.masterInfo.seriesId = ((String)series.get("seriesID"));
    
    // The cursor is passed through unchanged; this task never moves it.
    this.stepCount = this.activity.compareSeriesVersion(series, this.cursor);
    if (this.stepCount == 0)
    {
      postFinished(true);
    }
    else
    {
      ApiRequest request = this.activity.networkHelper.newStepListBySeriesRequest(this.activity.masterInfo.seriesId);
      request.setCard(this);
      ScanWorkerThread.post(request);
    }
  }
}
