/*
 * Provides a SQLite database that starts life as a prebuilt file shipped in the app's assets.
 * ensureDatabase copies the asset onto the database path when no file is there or the file fails
 * to open read-only. initialize runs that check and then opens the file with the caller's flags,
 * keeping the handle in the shared database field that getDatabase and subclasses read, which
 * stays null until a method that opens it has run. onCreate and onUpgrade do nothing, and the
 * handle is opened directly rather than through the base helper's getters.
 */
package com.norvitra.aktmvm.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AssetSQLiteOpenHelper extends SQLiteOpenHelper
{
    protected SQLiteDatabase database = null;
    protected final Context context;
    protected final String databaseName;
    private final String assetName;

    public AssetSQLiteOpenHelper(Context context, String databaseName, String assetName, SQLiteDatabase.CursorFactory factory, int version)
    {
        super(context, databaseName, factory, version);
        this.context = context;
        this.databaseName = databaseName;
        this.assetName = assetName;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private SQLiteDatabase openDatabase( int nFlags )
    {
        // Opens the file at the context's database path for this name, always adding
        // NO_LOCALIZED_COLLATORS to the caller's flags, and stores the handle in the shared field
        // as well as returning it.
        database = SQLiteDatabase.openDatabase(
            context.getDatabasePath(databaseName).getPath(),
            null,
            nFlags | SQLiteDatabase.NO_LOCALIZED_COLLATORS );
        return database;
    }

    private boolean canOpenDatabase()
    {
        SQLiteDatabase tmp = null;
        // A read-only open that throws SQLiteException leaves tmp null, so a missing or unreadable
        // file reports false instead of propagating.
        try
        {
            tmp = openDatabase( SQLiteDatabase.OPEN_READONLY );
        }
        catch(SQLiteException ignored) {}
        if (tmp != null) {
            tmp.close();
        }
        return (tmp != null) ? true : false;
    }

    private boolean databaseExists() {
        String path = context.getDatabasePath(databaseName).getPath();
        File file = new File(path);
        return file.exists();
    }

    private void copyFromAssets() throws IOException {
        if (context != null){

            File f = new File(context.getDatabasePath(databaseName).getPath());
            File d = f.getParentFile();
            // The database directory may not exist yet on a fresh install; creating it first lets
            // FileOutputStream create the file.
            if (!d.exists()){
                d.mkdirs();
            }
            // ストリームを開く
            InputStream istream = context.getAssets().open(assetName);
            String outFileName = context.getDatabasePath(databaseName).getPath();
            OutputStream ostream = new FileOutputStream(outFileName);

            // 読み込み用バッファ
            byte[] buffer = new byte[1024];
            int size;
            // 出力
            while((size = istream.read(buffer)) > 0) {
                ostream.write(buffer, 0, size);
            }
            ostream.flush();
            ostream.close();

            istream.close();
        }
    }

    public void initialize( int nFlags )
    {
        try
        {
            // The copy has to come first so the open finds a file; a failure in either step
            // surfaces as an Error.
            ensureDatabase();
            database = this.openDatabase( nFlags );
        }
        catch ( Exception e )
        {
            throw new Error("Error copying database");
        }

    }

    public SQLiteDatabase getDatabase()
    {
        return database;
    }

    @Override
    public synchronized void close() {
        if (database != null) {
            database.close();
        }
        super.close();
    }

    public void ensureDatabase()
    {
        if ( databaseExists() == false || canOpenDatabase() == false )
        {
            try {
                copyFromAssets();
            } catch (IOException e) {
                throw new Error("Error copying database");
            }
        }
    }
}
