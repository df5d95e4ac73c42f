/*
 * Commits the sync transaction, then looks for macard_series rows still flagged as not downloaded.
 * With none it succeeds and posts cardRefreshCallback; otherwise it finds the seriesID,
 * localIsContentsDone and zipName column indexes and starts a download chain at row 0 that takes
 * over the cursor. A missing column or later failure calls restartLoading.
 */
package com.norvitra.aktmvm.card;

import android.database.Cursor;

class SeriesPendingCheckTask
  extends CardTaskBase
{
  final CardListTopActivity activity;
  
  SeriesPendingCheckTask(CardListTopActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onFinished(boolean success)
  {
    if (success)
    {
      ScanWorkerThread.post(this.activity.cardRefreshCallback);
    }
    else
    {
      this.activity.restartLoading();
    }
  }
  
  @Override
  public void run()
  {
    // Commits the transaction left open by the earlier stages before the download stage starts.
    this.activity.masterInfo.resetAllTables();
    
    // Series whose zip has not been downloaded yet
    Cursor cursor = this.activity.database.queryByColumn("macard_series", "localIsContentsDone", Integer.toString(0));
    if ((cursor == null) || (cursor.getCount() <= 0))
    {
      postFinished(true);
    }
    else
    {
      int count = cursor.getCount();
      // The first download task reads from the cursor's current row, so it is positioned on row 0
      // here.
      cursor.moveToFirst();
      
      int seriesIdColumn = -1;
      int doneColumn = -1;
      int zipColumn = -1;
      
      int columnCount = cursor.getColumnCount();
      String[] columnNames = cursor.getColumnNames();
      for (int i = 0; i < columnCount; i++) {
        if (columnNames[i].equals("seriesID")) {
          seriesIdColumn = i;
        } else if (columnNames[i].equals("localIsContentsDone")) {
          doneColumn = i;
        } else if (columnNames[i].equals("zipName")) {
          zipColumn = i;
        }
      }
      // All three columns must be present; if one is missing, the cursor is closed and the stage
      // fails.
      if ((seriesIdColumn == -1) || (doneColumn == -1) || (zipColumn == -1))
      {
        cursor.close();
        
        postFinished(false);
      }
      else
      {
        ScanWorkerThread.post(this.activity.createSeriesZipDownloadTask(cursor, seriesIdColumn, zipColumn, 0, count));
      }
    }
  }
}
