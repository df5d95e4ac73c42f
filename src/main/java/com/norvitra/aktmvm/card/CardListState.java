package com.norvitra.aktmvm.card;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds the in-memory results of the loading sequence. The clear methods null out fields, while
 * the table methods bracket each sync stage in a transaction on the activity's database.
 */
class CardListState
{
  public String appVersion;
  public ArrayList stepList;
  public String stepGroupKey;
  public ArrayList cardRows;
  public HashMap cardMap;
  public HashMap cardIndexMap;
  public String dataVersion;
  public ArrayList seriesList;
  public String seriesId;
  public String selectedSeriesId;
  public ArrayList seriesStepList;
  public int downloadedCount;
  public String serverVersion;
  final CardListTopActivity activity;
  
  CardListState(CardListTopActivity activity)
  {
    this.activity = activity;
    // "-1" is the initial value, before any series is selected.
    this.selectedSeriesId = "-1";
  }
  
  public void clearStepData()
  {
    this.appVersion = null;
    this.stepList = null;
    this.stepGroupKey = null;
    this.cardRows = null;
    this.cardMap = null;
    this.cardIndexMap = null;
  }
  
  public void clearSeriesData()
  {
    this.dataVersion = null;
    this.seriesList = null;
    this.seriesId = null;
    this.seriesStepList = null;
  }
  
  public void clearCardTables()
  {
    this.activity.database.beginTransaction();
  }
  
  /**
   * Commits the writes made since clearCardTables().
   */
  public void resetAllTables()
  {
    this.activity.database.setTransactionSuccessful();
    this.activity.database.endTransaction();
  }
  
  /**
   * Rolls back the writes made since clearCardTables().
   */
  public void clearStepTable()
  {
    this.activity.database.endTransaction();
  }
}
