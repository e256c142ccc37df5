/*
 * Opens the named database for a DaoSession2 and passes schema creation and upgrades to the
 * session. On create it first makes the UPDATE_SQL_FILE tracking table. On every open it runs
 * pending asset SQL scripts through SqlFileRunner, and during configuration it turns on
 * write-ahead logging.
 */
package com.app.greendaoadapter;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;

public class DbOpenHelper extends DatabaseOpenHelper {

    public Context appContext;
    private DaoSession2 session;

    public DbOpenHelper(DaoSession2 session, Context context, String name, int version) {
        super(context, name, version);
        // Kept as the application context, which onOpen hands to SqlFileRunner.
        appContext = context.getApplicationContext();
        this.session = session;
    }

    @Override
    public void onCreate(Database db) {
        SqlFileRunner.createUpdateTable(db, true);
        session.createAllTables(db, true);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        session.onUpgrade(db, oldVersion, newVersion);
    }

    @Override
    public void onOpen(Database db) {
        super.onOpen(db);
        // 执行增量sql语句
        SqlFileRunner.executeSqlFiles(appContext, db, getDatabaseName());
    }

    @Override
    public void onConfigure(SQLiteDatabase db) {
        super.onConfigure(db);
        db.enableWriteAheadLogging();
    }
}
