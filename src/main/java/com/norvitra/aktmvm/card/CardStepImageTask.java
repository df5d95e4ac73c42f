/*
 * Downloads and unpacks the card images for one tblStep row per instance, walking a cursor of step
 * rows shared by the whole chain. run() reads the id and file name from the cursor's current row,
 * checks free space, prepares the target and posts a download request that reports back through
 * onNetworkResult. After a good unzip the row is flagged done and progress is posted. onFinished
 * then advances the cursor and posts a task for the next index, or after the last row closes the
 * cursor and posts seriesTabCallback; any failure calls restartLoading.
 */
package com.norvitra.aktmvm.card;

import android.database.Cursor;

import com.norvitra.aktmvm.network.ApiRequest;
import com.norvitra.aktmvm.network.RequestResult;
import com.norvitra.aktmvm.network.ResultCode;
import com.norvitra.aktmvm.download.DanceDownloader;
import com.norvitra.aktmvm.music.CardFileHelper;

import java.util.HashMap;

class CardStepImageTask
  extends CardTaskBase
{
  private final Cursor cursor;
  private final int idColumn;
  private String itemId;
  private String itemFile;
  private final int fileColumn;
  private final int index;
  private final int count;
  final CardListTopActivity activity;
  
  CardStepImageTask(CardListTopActivity activity, Cursor cursor, int idColumn, int fileColumn, int index, int count)
  {
    this.activity = activity;
    this.cursor = cursor;
    this.idColumn = idColumn;
    this.fileColumn = fileColumn;
    this.index = index;
    this.count = count;
  }
  
  @Override
  public void onNetworkResult(RequestResult result)
  {
    if (result.resultCode == ResultCode.kNetworkResult_Succeeded)
    {
      if (CardFileHelper.unzipCardAssets(this.activity, this.itemId, this.itemFile))
      {
        if (this.activity.masterInfo != null)
        {
          // Mark the row as downloaded and report progress in percent
          HashMap values = new HashMap();
          // The update is keyed on the name of the same id column that itemId was read from, so it
          // flags exactly the row this task handled.
          String str = this.cursor.getColumnName(this.idColumn);
          values.put("localIsContentsDone", Integer.toString(1));
          this.activity.database.updateRow("tblStep", str, this.itemId, values);
          // Progress counts the finished row, as an int: for index 2 of count 4 this posts (2 + 1)
          // * 100 / 4 = 75, and the last row gives 100.
          this.activity.postTabSelection((int)((this.index + 1) * 100.0F / this.count));
          postFinished(true);
        }
      }
      else {
        postFinished(false);
      }
    }
    else {
      postFinished(false);
    }
  }
  
  @Override
  public void onFinished(boolean success)
  {
    if (success)
    {
      // index is zero-based, so index == count - 1 is the last row; the cursor is shared by every
      // task in the chain, so only the last one closes it.
      if (this.index >= this.count - 1)
      {
        this.cursor.close();
        
        ScanWorkerThread.post(this.activity.seriesTabCallback);
      }
      else
      {
        // The next task reads from whatever row the cursor points at, so it must be advanced
        // before that task is posted.
        this.cursor.moveToNext();
        ScanWorkerThread.post(this.activity.createCardStepImageTask(this.cursor, this.idColumn, this.fileColumn, this.index + 1, this.count));
      }
    }
    else {
      this.activity.restartLoading();
    }
  }
  
  @Override
  public void run()
  {
    // Values come from the cursor's current row, so the caller must already have positioned it,
    // with moveToFirst for index 0.
    this.itemId = this.cursor.getString(this.idColumn);
    this.itemFile = this.cursor.getString(this.fileColumn);
    
    int freeSpace = DanceDownloader.getFreeSpaceMb(this.activity);
    // A value below 150 from getFreeSpaceMb fails this row before anything is prepared or
    // requested.
    if (freeSpace < 150) {
      postFinished(false);
    }
    else if (CardFileHelper.prepareSeriesDownload(this.activity, this.itemId, this.itemFile))
    {
      String str = CardFileHelper.getCardTempPath(this.activity, this.itemId, this.itemFile);
      
      ApiRequest request = this.activity.networkHelper.newCardZipDownload(this.itemId, this.itemFile, str);
      request.setCard(this);
      ScanWorkerThread.post(request);
    }
    else
    {
      postFinished(false);
    }
  }
}
