/*
 * Looks for macard_step rows still flagged as not downloaded. With none it succeeds, and
 * onFinished posts PendingFinishRunnable on the activity's handler to show the cards; otherwise it
 * finds the stepID, localIsContentsDone and zipName columns and starts the step zip chain from row
 * 0. A missing column or other failure calls restartLoading.
 */
package com.norvitra.aktmvm.card;

import android.database.Cursor;

class StepPendingFinishTask
  extends CardTaskBase
{
  final CardListTopActivity activity;
  
  StepPendingFinishTask(CardListTopActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onFinished(boolean success)
  {
    if (success)
    {
      // Showing the cards goes through the activity's handler rather than ScanWorkerThread.
      this.activity.handler.post(new PendingFinishRunnable(this));
    }
    else
    {
      this.activity.restartLoading();
    }
  }
  
  @Override
  public void run()
  {
    // Steps whose zip has not been downloaded yet
    Cursor cursor = this.activity.database.queryByColumn("macard_step", "localIsContentsDone", Integer.toString(0));
    if ((cursor == null) || (cursor.getCount() <= 0))
    {
      postFinished(true);
    }
    else
    {
      int count = cursor.getCount();
      // The first zip task reads from the cursor's current row, so it starts on row 0.
      cursor.moveToFirst();
      
      int stepIdColumn = -1;
      int doneColumn = -1;
      int zipColumn = -1;
      
      int columnCount = cursor.getColumnCount();
      String[] columnNames = cursor.getColumnNames();
      for (int i = 0; i < columnCount; i++) {
        if (columnNames[i].equals("stepID")) {
          stepIdColumn = i;
        } else if (columnNames[i].equals("localIsContentsDone")) {
          doneColumn = i;
        } else if (columnNames[i].equals("zipName")) {
          zipColumn = i;
        }
      }
      // Without all three columns, the cursor is closed and the stage fails.
      if ((stepIdColumn == -1) || (doneColumn == -1) || (zipColumn == -1))
      {
        cursor.close();
        
        postFinished(false);
      }
      else
      {
        ScanWorkerThread.post(this.activity.createStepZipDownloadTask(cursor, stepIdColumn, zipColumn, 0, count));
      }
    }
  }
}
