/*
 * Defines the card database schema at version 2: six tables for master version rows, steps, cards,
 * series and a second pair of master and step tables. onCreate builds each table with CREATE TABLE
 * IF NOT EXISTS and seeds each master table only when it is empty, so running it again leaves
 * existing rows alone. onUpgrade adds the two columns introduced in version 2. CardDatabase reads
 * and writes these tables through the handle this helper opens.
 */
package com.norvitra.aktmvm.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CardDbHelper extends SQLiteOpenHelper {

	public CardDbHelper(Context context) {
		// The version 2 here has to match onUpgrade, which handles only the move from 1 to 2.
		super(context, "Aikatsu_card", null, 2);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		
		//create master table and insert its initial row
		String masterTable = "tblMaster";
		String masterCols = "(masterID INTEGER, version TEXT)";
	    
		db.execSQL("CREATE TABLE IF NOT EXISTS " + masterTable + masterCols + ";");
		
		Cursor c = db.query(masterTable, null, null, null, null, null, null);
		
		// The seed row has masterID 1 and version "-1"; updateMasterVersion later replaces the
		// version on this first row.
		if(c.getCount() == 0){
			ContentValues values = new ContentValues();
			values.put("masterID", 1);
			values.put("version", "-1");
			db.insert(masterTable, null, values);
		}
		c.close();
		
		//create contents
		String table = "tblStep";
		String columns = "(stepID INTEGER, " +
					   "version TEXT, " +
					   "name TEXT, " +
					   "localIsContentsDone INTEGER DEFAULT 0, " +
					   "prodImage TEXT, " +
					   "cardImages TEXT, " +
					   "hiddenFlag TEXT);";
	   
		db.execSQL("CREATE TABLE IF NOT EXISTS " + table + columns);
		
		table = "tblCard";
		// romance here and hiddenFlag in tblStep are the same columns onUpgrade adds, so fresh and
		// upgraded databases end with matching columns.
		columns = "(cardID INTEGER, " +
					"stepID TEXT, " +			//ステップ番号
					"own INTEGER DEFAULT 0, " +	//所持
					"hiddenFlag TEXT, " +		//非表示フラグ
					"orderID TEXT, " +			//順序ID
					"number TEXT, " +			//番号
					"name TEXT, " +				//名前
					"category TEXT, " +			//カテゴリ
					"type TEXT, " +				//タイプ
					"brand TEXT, " +			//ブランド
					"dressAppeal TEXT, " +		//ドレスアピール
					"appealPoint TEXT, " +		//アピールポイント
					"aisuma TEXT, " +			//アイスマ
					"aisumaAddPhoto TEXT, " +	//アイスマ追加写真
					"BDS TEXT, " +
					"luckyStar TEXT, " +		//ラッキースター
					"rarity TEXT, " +			//レアリティ
					"starSign TEXT, " +			//スターサイン
					"qrCode TEXT, " +			//QRコード
					"imgName TEXT, " +			//画像名
					"romance TEXT);";
	   
		db.execSQL("CREATE TABLE IF NOT EXISTS " + table + columns);
		
		table = "macard_master";
		columns = "(masterID INTEGER, " +
				   "version TEXT, " +
				   "needsAppDBVerAndroid INTEGER, " + 
				   "isUpdating INTEGER);";
		
		db.execSQL("CREATE TABLE IF NOT EXISTS " + table + columns);
		
		c = db.query(table, null, null, null, null, null, null);
		// The seed sets isUpdating to 1 and needsAppDBVerAndroid to -1; CardDatabase.updateMaster
		// later writes real values and clears isUpdating to 0.
		if(c.getCount() == 0){
			ContentValues values = new ContentValues();
			values.put("masterID", 1);
			values.put("version", "-1");
			values.put("needsAppDBVerAndroid", -1);
			values.put("isUpdating", 1);
			db.insert(table, null, values);
		}
		c.close();
		
		
		table = "macard_series";
		columns = "(seriesID INTEGER, " +
				   "hiddenFlag INTEGER, " +
				   "orderID INTEGER, " +
				   "name TEXT, " +
				   "zipName TEXT, " +
				   "isWideTab INTEGER, " +
				   "version TEXT, " +
				   "regDate TEXT, " +
				   "updDate TEXT, " +
				   "localIsContentsDone INTEGER DEFAULT 0);";
		
		db.execSQL("CREATE TABLE IF NOT EXISTS " + table + columns);
		
		table = "macard_step";
		columns = "(stepID INTEGER, " +
				   "hiddenFlag INTEGER, " +
				   "orderID INTEGER, " +
				   "name TEXT, " +
				   "seriesID INTEGER, " +
				   "zipName TEXT, " +
				   "version TEXT, " +
				   "regDate TEXT, " +
				   "updDate TEXT, " +
				   "localIsContentsDone INTEGER DEFAULT 0, " +
				   "localIsNew INTEGER DEFAULT 1);";
		
		db.execSQL("CREATE TABLE IF NOT EXISTS " + table + columns);
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any other version pair leaves the schema unchanged. A failing ALTER, for example on a
		// column that already exists, is printed and swallowed, so the open still completes.
		if(oldVersion == 1 && newVersion == 2){
			try {
				db.execSQL("ALTER TABLE tblCard ADD COLUMN romance TEXT");
				db.execSQL("ALTER TABLE tblStep ADD COLUMN hiddenFlag TEXT");
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

}
