/*
 * Contract DbOpenHelper uses to create the tables on a new database and to migrate them between
 * schema versions.
 */
package com.app.greendaoadapter;

import org.greenrobot.greendao.database.Database;

/**
 * What DbOpenHelper asks of the database owner: create the tables and upgrade them.
 */
public interface DaoSession2 {
    void createAllTables(Database db, boolean ifNotExists);

    void onUpgrade(Database db, int oldVersion, int newVersion);
}
