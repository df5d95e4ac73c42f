/*
 * Reads and writes tblMyMvDetail rows as MvItem objects in the prebuilt ikatuBook.sqlite asset
 * database opened through AssetSQLiteOpenHelper. Every method except canOpenDatabase uses the
 * inherited database field without a null check, so initialize has to run first. New IDs are the
 * current largest intMyMvID plus one.
 */
package com.norvitra.aktmvm.database;

import android.content.Context;
import android.database.sqlite.SQLiteCursor;

import java.util.ArrayList;
import java.util.List;

public class MyMvDatabase extends AssetSQLiteOpenHelper
{
    /** データベース名。 */
    private static String DATABASE_NAME          = "ikatuBook";
    /** データベースファイル名。 */
    public static String DATABASE_FILE_NAME     = "ikatuBook.sqlite";



    /** コンストラクタ。
     * @param context コンテキスト
     */
    public MyMvDatabase( Context context )
    {
        super( context, DATABASE_NAME, DATABASE_FILE_NAME, null, 1 );
    }

    /** 最大のマイMV IDを取得（データベース未オープン時は0）。
     */
    public int canOpenDatabase()
    {
        int nRet = 0;

        if ( database != null )
        {
            // An aggregate query always returns one row, so moveToFirst succeeds even when the
            // table is empty.
            String sql = "select max(intMyMvID) from tblMyMvDetail ;";
            SQLiteCursor cursor = (SQLiteCursor)database.rawQuery( sql, null );
            if (cursor.moveToFirst())
            {
                nRet = cursor.getInt( 0 );
            }
            cursor.close();
        }
        return nRet;
    }

    /** データベースにデータを追加。
     * @param item データ
     */
    public int insert( MvItem item )
    {
        // With a current largest ID of 4 the item gets 5. The ID is written into item.myMvId
        // before the MvItem constructor receives the item and the open database, and the object
        // that constructor builds is not kept.
        int id = item.myMvId = canOpenDatabase() + 1;

        new MvItem( item, database );

        return id;
    }

    /** データベースからデータを取得。
     * @param id ID
     */
    public MvItem openDatabase( int id )
    {
        MvItem ret = null;

        // Returns null when no row has the given ID.
        String sql = "select intMyMvID, intMvID, intMvType, strMvTitle, strMyTitle, strFileName, strThumbnaleFileName, datUpdate from tblMyMvDetail where intMyMvID = ?;";
        SQLiteCursor cursor = (SQLiteCursor)this.database.rawQuery( sql, new String[] { String.valueOf( id ) } );
        if (cursor.moveToFirst())
        {
            ret = new MvItem( cursor );
        }
        cursor.close();
        return ret;
    }

    /** データを削除する
     * @param item データ
     */
    public int delete( MvItem item )
    {
        // Returns the number of rows removed, 0 when no row has the item's myMvId.
        int cnt = database.delete( "tblMyMvDetail", "intMyMvID=" + item.myMvId, null);
        return cnt;
    }

    /** 全データをID降順で取得。
     */
    public MvItem[] databaseExists()
    {
        List< MvItem > itemArray = new ArrayList< MvItem >();

        // Rows come back highest ID first, e.g. 3, 2, 1; an empty table gives an empty array, not
        // null.
        String sql = "select intMyMvID, intMvID, intMvType, strMvTitle, strMyTitle, strFileName, strThumbnaleFileName, datUpdate from tblMyMvDetail order by intMyMvID desc;";
        SQLiteCursor cursor = (SQLiteCursor)this.database.rawQuery( sql, null );
        for ( boolean hasRow = cursor.moveToFirst(); hasRow; hasRow = cursor.moveToNext() )
        {
            itemArray.add( new MvItem( cursor ) );
        }
        cursor.close();
        return (MvItem[])itemArray.toArray( new MvItem[ 0 ] );
    }
}
