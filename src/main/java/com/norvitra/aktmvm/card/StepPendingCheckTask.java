/*
 * Commits the sync transaction, saves the master version, then looks for tblStep rows still
 * flagged as not downloaded. With none it succeeds and posts seriesTabCallback; otherwise it finds
 * the stepID, localIsContentsDone and cardImages columns and starts the card image chain from row
 * 0. A missing column or failure calls restartLoading.
 */
package com.norvitra.aktmvm.card;

import android.database.Cursor;

class StepPendingCheckTask
  extends CardTaskBase
{
  final CardListTopActivity activity;
  
  StepPendingCheckTask(CardListTopActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onFinished(boolean success)
  {
    if (success)
    {
      ScanWorkerThread.post(this.activity.seriesTabCallback);
    }
    else
    {
      this.activity.restartLoading();
    }
  }
  
  @Override
  public void run()
  {
    this.activity.masterInfo.resetAllTables();
    // saveMasterVersion runs after the commit, outside the transaction.
    this.activity.saveMasterVersion();
    
    // Steps whose card images have not been downloaded yet
    Cursor cursor = this.activity.database.queryByColumn("tblStep", "localIsContentsDone", Integer.toString(0));
    if ((cursor == null) || (cursor.getCount() <= 0))
    {
      postFinished(true);
    }
    else
    {
      int count = cursor.getCount();
      // The first image task reads from the cursor's current row, so it starts on row 0.
      cursor.moveToFirst();
      
      int imageColumn = -1;
      int doneColumn = -1;
      int stepIdColumn = -1;
      
      int columnCount = cursor.getColumnCount();
      String[] columnNames = cursor.getColumnNames();
      for (int i = 0; i < columnCount; i++) {
        if (columnNames[i].equals("stepID")) {
          stepIdColumn = i;
        } else if (columnNames[i].equals("localIsContentsDone")) {
          doneColumn = i;
        } else if (columnNames[i].equals("cardImages")) {
          imageColumn = i;
        }
      }
      // If any of the three columns is missing, the cursor is closed and the stage fails without
      // starting downloads.
      if ((stepIdColumn == -1) || (doneColumn == -1) || (imageColumn == -1))
      {
        cursor.close();
        
        postFinished(false);
      }
      else
      {
        // From here the chain owns the cursor, and count bounds how many rows it visits.
        ScanWorkerThread.post(this.activity.createCardStepImageTask(cursor, stepIdColumn, imageColumn, 0, count));
      }
    }
  }
}
