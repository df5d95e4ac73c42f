/*
 * Downloads and unpacks the zip for one macard_step row per instance, walking a shared cursor of
 * pending steps. run() reads the step id and zip name from the current row, prepares directories
 * and posts the download request. After a good unzip the row is flagged done and progress is
 * posted. onFinished advances the cursor and posts the next task, or after the last row closes the
 * cursor and hands off to the handler; any failure calls restartLoading.
 */
package com.norvitra.aktmvm.card;

import android.database.Cursor;

import com.norvitra.aktmvm.network.ApiRequest;
import com.norvitra.aktmvm.network.RequestResult;
import com.norvitra.aktmvm.network.ResultCode;
import com.norvitra.aktmvm.music.CardFileHelper;

import java.util.HashMap;

class StepZipDownloadTask
  extends CardTaskBase
{
  private final Cursor cursor;
  private final int idColumn;
  private String stepId;
  private String zipName;
  private final int zipColumn;
  private final int index;
  private final int count;
  final CardListTopActivity activity;
  
  StepZipDownloadTask(CardListTopActivity activity, Cursor cursor, int idColumn, int zipColumn, int index, int count)
  {
    this.activity = activity;
    this.cursor = cursor;
    this.idColumn = idColumn;
    this.zipColumn = zipColumn;
    this.index = index;
    this.count = count;
  }
  
  @Override
  public void onNetworkResult(RequestResult result)
  {
    if (result.resultCode != ResultCode.kNetworkResult_Succeeded)
    {
      postFinished(false);
    }
    else
    {
      // stepId and zipName were set in run() before the request was posted.
      if (CardFileHelper.unzipStepAssets(this.activity, this.stepId, this.zipName))
      {
        if (this.activity.masterInfo != null)
        {
          // Mark the step row as downloaded and report progress in percent
          HashMap values = new HashMap();
          // The update is keyed on the name of the id column that stepId was read from.
          String str = this.cursor.getColumnName(this.idColumn);
          values.put("localIsContentsDone", Integer.toString(1));
          this.activity.database.updateRow("macard_step", str, this.stepId, values);
          // Progress is (index + 1) * 100 / count as an int: index 0 of count 3 gives 33, and the
          // last row gives 100.
          this.activity.postTabSelection((int)((this.index + 1) * 100.0F / this.count));
          
          postFinished(true);
        }
      }
      else {
        postFinished(false);
      }
    }
  }
  
  @Override
  public void onFinished(boolean success)
  {
    if (success)
    {
      // index starts at 0, so count - 1 marks the last row.
      if (this.index >= this.count - 1)
      {
        this.cursor.close();
        
        // After the last step the work moves to handler instead of ScanWorkerThread, so the
        // downloaded cards can be shown.
        this.activity.handler.post(new StepsReloadRunnable(this));
      }
      else
      {
        // The next task reads from the cursor's current row, so the cursor moves before that task
        // is posted.
        this.cursor.moveToNext();
        ScanWorkerThread.post(this.activity.createStepZipDownloadTask(this.cursor, this.idColumn, this.zipColumn, this.index + 1, this.count));
      }
    }
    else
    {
      this.activity.restartLoading();
    }
  }
  
  @Override
  public void run()
  {
    this.stepId = this.cursor.getString(this.idColumn);
    // The column holds a base name and .zip is appended, so step1 becomes step1.zip.
    this.zipName = (this.cursor.getString(this.zipColumn) + ".zip");
    if (CardFileHelper.prepareStepDirectories(this.activity, this.stepId, this.zipName))
    {
      String str = CardFileHelper.getMaCardTempDirPath(this.activity, this.stepId, this.zipName);
      ApiRequest request = this.activity.networkHelper.newStepZipDownload(this.stepId, this.zipName, str);
      request.setCard(this);
      ScanWorkerThread.post(request);
    }
    else
    {
      postFinished(false);
    }
  }
}
