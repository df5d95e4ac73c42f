/*
 * Creates the ranking table with an auto-incrementing ID, a point and a date string at version 1;
 * any version change drops and recreates the table.
 */
package com.norvitra.aktmvm.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class RankingDbHelper extends SQLiteOpenHelper {

	public RankingDbHelper(Context context) {
		super(context, "Aikatsu_ranking", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String table = "table_ranking";
		String columns = "(ranking_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
				   "ranking_point INTEGER, " +
				   "ranking_date TEXT);";
		db.execSQL("CREATE TABLE IF NOT EXISTS " + table + columns);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Rows are not migrated, so an upgrade starts with an empty ranking.
		db.execSQL("DROP TABLE IF EXISTS table_ranking");
		onCreate(db);
	}

}
