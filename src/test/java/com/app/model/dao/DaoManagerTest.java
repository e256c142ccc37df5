/*
 * Logs in, stores a LocationDM row and reads it back. It then drops an index and empties
 * UPDATE_SQL_FILE so that 1.sql looks unrun, closes the database and reopens it through
 * BaseRuntimeData.openDB. The final checks are that the index and the 1.sql record are back
 * exactly once and that the earlier row survived.
 */
package com.app.model.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.app.model.BaseRuntimeData;
import com.app.model.dao.bean.LocationDM;
import com.app.model.dao.bean.LocationDMDao;

import org.greenrobot.greendao.database.Database;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;

/** The location database opens at login, keeps rows, and runs the SQL files in assets/sql it has not run yet. */
@RunWith(RobolectricTestRunner.class)
public class DaoManagerTest {

    @Test
    public void opensAtLoginKeepsRowsAndRunsTheAssetMigrations() throws Exception {
        AppHost.login("13900008003");
        DaoManager dm = DaoManager.instance();
        assertTrue(dm.isOpened());
        LocationDMDao dao = dm.getDaoSession().getLocationDMDao();
        // A null local id lets insert assign one, which getLocalId then returns.
        LocationDM row = new LocationDM(null, 1700000000L, 39.9, 116.4, 1.5f, 90f, 0);
        dao.insert(row);
        assertEquals(116.4, dao.load(row.getLocalId()).getLongitude(), 0);

        Database db = dm.getWritableDb();
        assertTrue(count(db, "SELECT COUNT(*) FROM UPDATE_SQL_FILE WHERE FILE_NAME = ?", "1.sql") > 0);
        db.execSQL("DROP INDEX IDX_LOCATION_DM_CREATED_AT");
        db.execSQL("DELETE FROM UPDATE_SQL_FILE");
        dm.close();
        BaseRuntimeData.getInstance().openDB();
        // Fetched again, because the old handle belongs to the closed database.
        db = dm.getWritableDb();

        assertEquals(1, count(db, "SELECT COUNT(*) FROM sqlite_master WHERE name = ?", "IDX_LOCATION_DM_CREATED_AT"));
        assertEquals(1, count(db, "SELECT COUNT(*) FROM UPDATE_SQL_FILE WHERE FILE_NAME = ?", "1.sql"));
        // The row inserted before close is still there after the migrations ran again.
        assertEquals(1, dm.getDaoSession().getLocationDMDao().queryBuilder().where(LocationDMDao.Properties.Created_at.eq(1700000000L)).count());
    }

    /**
     * Reads column 0 of the first row, so it expects a single-row query; the cursor is closed in
     * finally even if getInt throws.
     */
    private static int count(Database db, String sql, String arg) {
        Cursor c = db.rawQuery(sql, new String[]{arg});
        try {
            c.moveToFirst();
            return c.getInt(0);
        } finally {
            c.close();
        }
    }
}
