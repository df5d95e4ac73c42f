/*
 * Stores scores with the day they were reached in table_ranking and reads back the highest ones.
 * formatDate writes dates as yyyy.MM.dd text and parseDate splits them back into year, month and
 * day, so the two patterns have to match. open must run before any other method, since each one
 * uses the database field directly.
 */
package com.norvitra.aktmvm.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class RankingDatabase {
	
	private RankingDbHelper helper;
	private SQLiteDatabase database;
	
	public RankingDatabase(Context context){
		helper = new RankingDbHelper(context);
	}
	
	public void open(){
		database = helper.getWritableDatabase();
	}
	
	public void addRanking(int point, Date dt){
		
		String dateTime = formatDate(dt);
		
		ContentValues values = new ContentValues();
		values.put("ranking_point", point);
		values.put("ranking_date", dateTime);
		database.insert("table_ranking", null, values);
	}
	
	public void closeDatabase(){
		helper.close();
	}
	
	//top rankings by point, each row as a HashMap of point, year, month and day
	public ArrayList getRanking(int top){
		
		// Returns null, not an empty list, when no rows come back; top is the row limit, so a top
		// of 0 also gives null.
		ArrayList values = null;
		
		Cursor c = database.query("table_ranking", null, null, null, null, null, "ranking_point DESC", String.valueOf(top));
		
		if(c != null && c.getCount() > 0){
			
			values = new ArrayList();
			HashMap row;
			c.moveToFirst();
			
			int dateCol = c.getColumnIndex("ranking_date");
			int pointCol = c.getColumnIndex("ranking_point");
			
			do{
				int point = c.getInt(pointCol);
				int[] dateArray = parseDate(c.getString(dateCol));
				
				row = new HashMap();
				row.put("point", point);
				row.put("year", dateArray[0]);
				row.put("month", dateArray[1]);
				row.put("day", dateArray[2]);
				
				values.add(row);
				
			} while(c.moveToNext());
			
			c.close();
		}
		return values;
	}
	
	public int getTopPoint(){
		
		// -1 means no score has been stored yet.
		int point = -1;
		
		Cursor c = database.query("table_ranking", new String[] {"ranking_point"}, null, null, null, null, "ranking_point DESC", "1");
		
		if(c != null && c.getCount() > 0){
			c.moveToFirst();
			
			point = c.getInt(c.getColumnIndex("ranking_point"));
			c.close();
		}
		
		return point;
	}
	
	//convert Date to a String
	private String formatDate(Date dt){
		
		String formatted;
		
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
		formatted = formatter.format(dt);
		return formatted; 
	}
	
	//convert date from a String into an int array
	private int[] parseDate(String date){
		Date parsed;
		int[] array = new int[3];
		
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
		
		try{
			parsed = formatter.parse(date);
			
			Calendar c = Calendar.getInstance();
			c.setTime(parsed);
			
			array[0] = c.get(Calendar.YEAR);
			// Calendar months start at 0, so adding 1 restores the written month, e.g. 03 comes
			// back as 3.
			array[1] = (c.get(Calendar.MONTH) + 1);
			array[2] = c.get(Calendar.DATE);
			
		}catch(ParseException e){
			e.printStackTrace();
			// A string that does not match the pattern gives null instead of an array.
			array = null;
		}
		return array;
	}
}
