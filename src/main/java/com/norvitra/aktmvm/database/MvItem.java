package com.norvitra.aktmvm.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * One saved MV: one row of tblMyMvDetail.
 */
public class MvItem {

	/** intMyMvID, the primary key. */
	public int myMvId;
	/** intMvID, the song index. */
	public int mvId;
	/** intMvType. */
	public int status;
	/** strMvTitle. */
	public String comment;
	/** strMyTitle. */
	public String name;
	/** strFileName, the encoded MV in the storage dir. */
	public String videoFileName;
	/** strThumbnaleFileName, the thumbnail in the storage dir. */
	public String thumbnailFileName;
	/** datUpdate, "yyyy-MM-dd kk:mm:ss". */
	public String createdAt;

	public MvItem() {
	}

	/**
	 * Reads a row selected as intMyMvID, intMvID, intMvType, strMvTitle, strMyTitle,
	 * strFileName, strThumbnaleFileName, datUpdate.
	 */
	public MvItem(Cursor c) {
		myMvId = c.getInt(0);
		mvId = c.getInt(1);
		status = c.getInt(2);
		comment = c.getString(3);
		name = c.getString(4);
		videoFileName = c.getString(5);
		thumbnailFileName = c.getString(6);
		createdAt = c.getString(7);
	}

	/** Copies item and inserts it into tblMyMvDetail. */
	public MvItem(MvItem item, SQLiteDatabase db) {
		myMvId = item.myMvId;
		mvId = item.mvId;
		status = item.status;
		comment = item.comment;
		name = item.name;
		videoFileName = item.videoFileName;
		thumbnailFileName = item.thumbnailFileName;
		createdAt = item.createdAt;

		ContentValues values = new ContentValues();
		values.put("intMyMvID", myMvId);
		values.put("intMvID", mvId);
		values.put("intMvType", status);
		values.put("strMvTitle", comment);
		values.put("strMyTitle", name);
		values.put("strFileName", videoFileName);
		values.put("strThumbnaleFileName", thumbnailFileName);
		values.put("datUpdate", createdAt);
		db.insert("tblMyMvDetail", null, values);
	}
}
