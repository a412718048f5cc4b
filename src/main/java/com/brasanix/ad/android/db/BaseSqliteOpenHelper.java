/*
 * Opens the SQLite database that holds one table, download_t, with a row per download keyed by an
 * autoincrementing id. SQLiteOpenHelper calls onCreate when the database is first opened and
 * onUpgrade when the requested version is higher than the stored one.
 */
package com.brasanix.ad.android.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brasanix.ad.android.db.constant.AdDbConstant;

public class BaseSqliteOpenHelper extends SQLiteOpenHelper implements AdDbConstant {

    public BaseSqliteOpenHelper(Context context) {
        // Uses the database file mc_ad_db at schema version 1, with the default cursor factory.
        this(context, "mc_ad_db", null, 1);
    }

    public BaseSqliteOpenHelper(Context context, String name,
            SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS download_t("
                + "download_id integer primary key autoincrement,"
                + "download_aid LONG,"
                + "download_url TEXT,"
                + "appName TEXT,"
                + "download_status INTEGER,"
                + "download_po INTEGER,"
                + "download_date VARCHAR(100),"
                + "current_pn VARCHAR(100),"
                + "download_pn VARCHAR(100)"
                + ", downloadDo INTEGER"
                + ",activeDo INTEGER );");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops and recreates the table, so all stored download rows are lost on upgrade instead
        // of being migrated.
        db.execSQL("drop table download_t");
        onCreate(db);
    }

}
