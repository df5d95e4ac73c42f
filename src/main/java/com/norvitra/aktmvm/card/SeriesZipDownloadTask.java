/*
 * Downloads and unpacks the zip for one macard_series row per instance, walking a shared cursor of
 * pending series rows. run() reads the series id and zip name from the current row, checks free
 * space, prepares the target and posts the download request. When the result arrives, the zip is
 * unpacked and the row flagged done. onFinished advances the cursor and posts a task for the next
 * index, or after the last closes the cursor and posts cardRefreshCallback; any failure calls
 * restartLoading.
 */
package com.norvitra.aktmvm.card;

import android.database.Cursor;

import com.norvitra.aktmvm.network.ApiRequest;
import com.norvitra.aktmvm.network.RequestResult;
import com.norvitra.aktmvm.network.ResultCode;
import com.norvitra.aktmvm.download.DanceDownloader;
import com.norvitra.aktmvm.music.CardFileHelper;

import java.util.HashMap;

class SeriesZipDownloadTask
  extends CardTaskBase
{
  private final Cursor cursor;
  private final int idColumn;
  private String seriesId;
  private String zipName;
  private final int zipColumn;
  private final int index;
  private final int count;
  final CardListTopActivity activity;
  
  SeriesZipDownloadTask(CardListTopActivity activity, Cursor cursor, int idColumn, int zipColumn, int index, int count)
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
      // seriesId and zipName were set in run(), which always comes before this callback for the
      // same instance.
      if (CardFileHelper.unzipSeriesAssets(this.activity, this.seriesId, this.zipName))
      {
        HashMap values = new HashMap();
        
        // The update is keyed on the name of the id column that seriesId was read from.
        String str = this.cursor.getColumnName(this.idColumn);
        
        // Mark the series row as downloaded
        values.put("localIsContentsDone", Integer.toString(1));
        this.activity.database.updateRow("macard_series", str, this.seriesId, values);
        
        postFinished(true);
      }
      else
      {
        postFinished(false);
      }
    }
  }
  
  @Override
  public void onFinished(boolean success)
  {
    if (success)
    {
      // index counts from 0, so the task at count - 1 is the last and closes the cursor the chain
      // shares.
      if (this.index >= this.count - 1)
      {
        this.cursor.close();
        
        ScanWorkerThread.post(this.activity.cardRefreshCallback);
      }
      else
      {
        // The next task reads from the cursor's current row, so it is advanced before posting.
        this.cursor.moveToNext();
        ScanWorkerThread.post(this.activity.createSeriesZipDownloadTask(this.cursor, this.idColumn, this.zipColumn, this.index + 1, this.count));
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
    this.seriesId = this.cursor.getString(this.idColumn);
    // The column holds a base name and .zip is appended, so a value of abc becomes abc.zip for
    // both preparing and fetching.
    this.zipName = (this.cursor.getString(this.zipColumn) + ".zip");
    
    int freeSpace = DanceDownloader.getFreeSpaceMb(this.activity);
    // A value below 150 from getFreeSpaceMb fails the row before any request goes out.
    if (freeSpace < 150) {
      postFinished(false);
    }
    else if (CardFileHelper.prepareStepDownload(this.activity, this.seriesId, this.zipName))
    {
      String str = CardFileHelper.getMaCardTempPath(this.activity, this.seriesId, this.zipName);
      ApiRequest request = this.activity.networkHelper.newSeriesZipDownload(this.seriesId, this.zipName, str);
      request.setCard(this);
      ScanWorkerThread.post(request);
    }
    else
    {
      postFinished(false);
    }
  }
}
