/*
 * Wraps the writable database from CardDbHelper with helpers for the card tables: typed row maps
 * in and out, lookups by one column, transaction pass-throughs and updates to the master rows that
 * hold a version and an isUpdating flag. open must run first, because most methods call isOpen on
 * the database field, which is null until then. insertRow and updateRow widen the schema on demand
 * through addMissingColumns. closeDatabase ends any pending transaction before closing the helper.
 */
package com.norvitra.aktmvm.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CardDatabase {
	
	private CardDbHelper helper;
	private SQLiteDatabase database;
	/**
	 * Set by open and cleared by closeDatabase; it follows those calls, not whether the underlying
	 * handle is still open.
	 */
	private boolean opened = false;
	/**
	 * Holds names of columns added by this instance, each stored as table.column.
	 */
	private ArrayList addedColumns;
	
	public CardDatabase(Context context){
		helper = new CardDbHelper(context);
		addedColumns = new ArrayList();
	}
	
	public void open(){
		database = helper.getWritableDatabase();
		opened = true;
	}
	
	public void setDatabaseVersion(int version){
		if(database != null && database.isOpen())
			database.setVersion(version);
	}
	
	/**
	 * Rewrites the macard_master row matching masterID and sets isUpdating back to 0, the
	 * counterpart of setUpdating, which sets it to 1.
	 */
	public void updateMaster(int masterID, String version, int needsAppDBVerAndroid){
		if(database.isOpen()){
			ContentValues values = new ContentValues();
			values.put("masterID", masterID);
			values.put("version", version);
			values.put("needsAppDBVerAndroid", needsAppDBVerAndroid);
			values.put("isUpdating", 0);
			
			database.update("macard_master", values, "masterID=" + masterID, null);
		}
		
	}
	
	public void updateMasterVersion(String version){
		if(database.isOpen()){
			String table = "tblMaster";
			String columns[] = {"masterID"};
			ContentValues values = new ContentValues();
			
			// Only the first tblMaster row's masterID is read, and the new version is written back
			// to that row; an empty table gets no update.
			Cursor c = database.query(table, columns, null, null, null, null, null);
			if(c.getCount() > 0){
				c.moveToFirst();
				int masterID = c.getInt(0);
				values.put("masterID", masterID);
				c.close();
				values.put("version", version);
				
				database.update(table, values, "masterID=" + masterID, null);
			}
			c.close();
		}
	}
	
	//add any columns of the values that the table does not have yet
	public void addMissingColumns(String table, ContentValues values){
		if(database.isOpen()){
			// The limit "0,1" fetches at most one row, since only the result's column names are
			// needed.
			Cursor c = database.query(table, null, null, null, null, null, null, "0,1");
			String columns[] = c.getColumnNames();
			int colCount = columns.length;
			c.close();
			
			boolean found;
			
			Iterator it = values.keySet().iterator();
		    while (it.hasNext()) {
		       String colName = it.next().toString();
		       found = false;
		       
		       for(int i = 0; i < colCount; i++){
		    	   if(colName.equals(columns[i])){
		    		   found = true;
		    		   break;
		    	   }
		       }
		       
		       //look into added columns
		       if(!found){
		    	   // Entries are matched as table.column, so a column added to one table is not
		    	   // mistaken for a column of another.
		    	   for(int i = 0; i < addedColumns.size(); i++){
		    		   if((table + "." + colName).equals((String) addedColumns.get(i))){
		    			   found = true;
		    			   break;
		    		   }
		    	   }
		       }
		       
		       //not found, add new column
		       if(!found){
		    	   addColumn(table, colName);
		       }
		        
		    }
		}
	}
	
	public void addColumn(String table, String column){
		if(database.isOpen()){
			// The name is double-quoted with embedded quotes doubled, so a"b becomes "a""b"; every
			// added column is typed TEXT, whatever the value's type.
			database.execSQL("ALTER TABLE " + table + " ADD COLUMN " + quoteIdentifier(column) + " TEXT");
			addedColumns.add(table + "." + column);
		}
	}
	
	private static String quoteIdentifier(String name){
		return "\"" + name.replace("\"", "\"\"") + "\"";
	}
	
	public void updateRow(String table, String col, String colValue, HashMap values){
		ContentValues newValues = new ContentValues();
		Class type;
		
		Iterator it = values.entrySet().iterator();
        while (it.hasNext()) {
           Map.Entry pairs = (Map.Entry) it.next();
           // Only String and Integer values are carried over; values of other classes are dropped,
           // and a null value throws NullPointerException at getClass.
           type = pairs.getValue().getClass();
           
           if(type == String.class)
        	   newValues.put((String) pairs.getKey(), (String) pairs.getValue());
           else if(type == Integer.class)
        	   newValues.put((String) pairs.getKey(), (Integer) pairs.getValue());
        }
        
        // The missing columns have to exist before the update runs, or SQLite rejects the unknown
        // column. Unlike insertRow, this method does not check isOpen.
        addMissingColumns(table, newValues);
        
        database.update(table, newValues, col + "=?", new String[] { colValue });
	}
	
	public void insertRow(String table, HashMap values){
		if(database.isOpen()){
		
			ContentValues newValues = new ContentValues();
			Class type;
			
			Iterator it = values.entrySet().iterator();
	        while (it.hasNext()) {
	           Map.Entry pairs = (Map.Entry) it.next();
	           type = pairs.getValue().getClass();
	           
	           if(type == String.class)
	        	   newValues.put((String) pairs.getKey(), (String) pairs.getValue());
	           else if(type == Integer.class)
	        	   newValues.put((String) pairs.getKey(), (Integer) pairs.getValue());
	        }
	        
	        addMissingColumns(table, newValues);
	        
	        database.insert(table, null, newValues);
		}
	}
	
	public void setStepNew(String stepID, boolean isNew){
		if(database.isOpen()){
			ContentValues values = new ContentValues();
			
			if(isNew)
				values.put("localIsNew", 1);
			else
				values.put("localIsNew", 0);
			
			database.update("macard_step", values, "stepID=?", new String[] { stepID });
		}
	}
	
	/**
	 * Each query helper returns null rather than a cursor when the handle is closed; the caller
	 * has to close any cursor it gets.
	 */
	public Cursor queryOrdered(String table, String column){
		if(database.isOpen())
			return database.query(table, null, null, null, null, null, column + " ASC");
		
		return null;
	}
	
	public Cursor queryByColumn(String table, String column, String ref){
		return database.query(table, null, column + "=?", new String[] { ref }, null, null, null);
	}
	
	public Cursor queryByColumnOrdered(String table, String column, String ref, String orderColumn){
		
		if(database.isOpen())
			return database.query(table, null, column + "=?", new String[] { ref }, null, null, orderColumn + " ASC");
		
		return null;
	}
	
	public Cursor queryWithArgs(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy){
		if(database.isOpen())
			return database.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
		
		return null;
	}
	
	public Cursor queryWithLimit(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit){
		if(database.isOpen())
			return database.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
		
		return null;
	}
	
	public Cursor queryAll(String table){
		if(database.isOpen())
			return database.query(table, null, null, null, null, null, null);
		
		return null;
	}
	
	/**
	 * Returns null when the database is closed or the table is empty. Otherwise it reads only the
	 * first row: INTEGER through getInt, TEXT as String, FLOAT as float, and NULL or any other
	 * type stored as a null value under its column name.
	 */
	public HashMap getFirstRowAsMap(String table){
		HashMap values = null;
		
		if(database.isOpen()){
			Cursor c = database.query(table, null, null, null, null, null, null);
			
			if(c.getCount() != 0){
				values = new HashMap();
				c.moveToFirst();
				
				int colCount = c.getColumnCount();
				String[] columns = c.getColumnNames();
				
				for(int i = 0; i < colCount; i++){
					switch(c.getType(i)){
						case Cursor.FIELD_TYPE_INTEGER:
							values.put(columns[i], c.getInt(i));
							break;
							
						case Cursor.FIELD_TYPE_STRING:
							values.put(columns[i], c.getString(i));
							break;
							
						case Cursor.FIELD_TYPE_NULL:
							values.put(columns[i], null);
							break;
							
						case Cursor.FIELD_TYPE_FLOAT:
							values.put(columns[i], c.getFloat(i));
							break;
							
						default:
							values.put(columns[i], null);
					}
				 }
				
				c.close();
			}
		}
		
		return values;
	}
	
	/**
	 * Uses the same type mapping for the first row whose col equals colValue and returns null when
	 * none matches; it does not check isOpen.
	 */
	public HashMap getRowByColumnAsMap(String table, String col, String colValue){
		HashMap values = null;
		
		Cursor c = database.query(table, null, col + "=?", new String[] { colValue }, null, null, null, null);
		
		if(c != null && c.getCount() > 0){
			
			values = new HashMap();
			c.moveToFirst();
			int colCount = c.getColumnCount();
			String[] columns = c.getColumnNames();
			
			for(int i = 0; i < colCount; i++){
				switch(c.getType(i)){
					case Cursor.FIELD_TYPE_INTEGER:
						values.put(columns[i], c.getInt(i));
						break;
						
					case Cursor.FIELD_TYPE_STRING:
						values.put(columns[i], c.getString(i));
						break;
						
					case Cursor.FIELD_TYPE_NULL:
						values.put(columns[i], null);
						break;
						
					case Cursor.FIELD_TYPE_FLOAT:
						values.put(columns[i], c.getFloat(i));
						break;
						
					default:
						values.put(columns[i], null);
				}
			 }
			
			c.close();
		}
		return values;
	}
	
	public void deleteWhere(String table, String col, String colValue){
		if(database.isOpen())
			database.delete(table, col + "=?", new String[] { colValue });
	}
	
	/**
	 * Reopens through open if the handle was closed, so a transaction can begin after
	 * closeDatabase.
	 */
	public void beginTransaction(){
		if(!database.isOpen())
		open();
		
		database.beginTransaction();
	}
	
	public void setTransactionSuccessful(){
		if(database.isOpen())
		if(database.inTransaction())
			database.setTransactionSuccessful();
	}
	
	/**
	 * The guards make these calls no-ops outside a transaction; ending one without
	 * setTransactionSuccessful rolls it back, as SQLiteDatabase does.
	 */
	public void endTransaction(){
		if(database.isOpen())
		if(database.inTransaction())
			database.endTransaction();
	}
	
	public void closeDatabase(){
		// A transaction still pending at close is therefore rolled back unless
		// setTransactionSuccessful ran first.
		endTransaction();
		opened = false;
		helper.close();
	}
	
	public boolean isOpened(){
		return opened;
	}
	
	/**
	 * The status argument picks the macard_master row by masterID, while the value written to
	 * isUpdating is always 1.
	 */
	public void setUpdating(int status){
		
		if(database.isOpen()){
			ContentValues values = new ContentValues();
			values.put("isUpdating", 1);
			database.update("macard_master", values, "masterID=" + status, null);
		}
	}
	
	/**
	 * Returns -1 when the handle is closed or macard_master has no rows.
	 */
	public int getMasterId(){
		
		if(!database.isOpen())
			return -1;
		
		String columns[] = {"masterID"};
		
		int masterId = -1;	
		
		Cursor c = database.query("macard_master", columns, null, null, null, null, null);
		
		if(c.getCount() > 0){
			c.moveToFirst();
			masterId =  c.getInt(0);
			c.close();
		}
		return masterId;
	}
	
	/**
	 * Returns the schema version of the open handle, or -1 before open.
	 */
	public int getVersion(){
		if(database != null && database.isOpen())
			return database.getVersion();
		
		return -1;
	}
	
}
