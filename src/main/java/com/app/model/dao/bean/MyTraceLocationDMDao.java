/*
 * Maps MyTraceLocationDM objects to MY_TRACE_LOCATION_DM rows. Each row holds an auto-increment
 * key, a creation time and a latitude and longitude pair, with an ascending index on CREATED_AT.
 * greenDAO drives it in the same way as the other location DAO. The four columns sit at positions
 * 0 to 3 in Properties and in the cursor, and at bind positions 1 to 4.
 */
package com.app.model.dao.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "MY_TRACE_LOCATION_DM".
*/
public class MyTraceLocationDMDao extends AbstractDao<MyTraceLocationDM, Long> {

    public static final String TABLENAME = "MY_TRACE_LOCATION_DM";

    /**
     * Properties of entity MyTraceLocationDM.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * These ordinals double as cursor offsets from where the entity starts in the row.
         */
        public final static Property LocalId = new Property(0, Long.class, "localId", true, "_id");
        public final static Property Created_at = new Property(1, long.class, "created_at", false, "CREATED_AT");
        public final static Property Latitude = new Property(2, double.class, "latitude", false, "LATITUDE");
        public final static Property Longitude = new Property(3, double.class, "longitude", false, "LONGITUDE");
    }

    public MyTraceLocationDMDao(DaoConfig config) {
        super(config);
    }
    
    public MyTraceLocationDMDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists guards both the table creation and the index creation.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"MY_TRACE_LOCATION_DM\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: localId
                "\"CREATED_AT\" INTEGER NOT NULL ," + // 1: created_at
                "\"LATITUDE\" REAL NOT NULL ," + // 2: latitude
                "\"LONGITUDE\" REAL NOT NULL );"); // 3: longitude
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_MY_TRACE_LOCATION_DM_CREATED_AT ON \"MY_TRACE_LOCATION_DM\"" +
                " (\"CREATED_AT\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, a missing table makes SQLite report an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MY_TRACE_LOCATION_DM\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, MyTraceLocationDM entity) {
        // Clearing first leaves position 1 NULL when localId is null, so AUTOINCREMENT picks the
        // key.
        stmt.clearBindings();
 
        Long localId = entity.getLocalId();
        if (localId != null) {
            stmt.bindLong(1, localId);
        }
        stmt.bindLong(2, entity.getCreated_at());
        stmt.bindDouble(3, entity.getLatitude());
        stmt.bindDouble(4, entity.getLongitude());
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, MyTraceLocationDM entity) {
        // Must bind the same values, in the same positions, as the DatabaseStatement overload.
        stmt.clearBindings();
 
        Long localId = entity.getLocalId();
        if (localId != null) {
            stmt.bindLong(1, localId);
        }
        stmt.bindLong(2, entity.getCreated_at());
        stmt.bindDouble(3, entity.getLatitude());
        stmt.bindDouble(4, entity.getLongitude());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null when the _id column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MyTraceLocationDM readEntity(Cursor cursor, int offset) {
        // With offset 2, _id comes from column 2 and longitude from column 5.
        MyTraceLocationDM entity = new MyTraceLocationDM( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // localId
            cursor.getLong(offset + 1), // created_at
            cursor.getDouble(offset + 2), // latitude
            cursor.getDouble(offset + 3) // longitude
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MyTraceLocationDM entity, int offset) {
        // Refreshes an existing object in place from the same four columns.
        entity.setLocalId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCreated_at(cursor.getLong(offset + 1));
        entity.setLatitude(cursor.getDouble(offset + 2));
        entity.setLongitude(cursor.getDouble(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(MyTraceLocationDM entity, long rowId) {
        // Stores the new SQLite row id as localId.
        entity.setLocalId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(MyTraceLocationDM entity) {
        if(entity != null) {
            return entity.getLocalId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(MyTraceLocationDM entity) {
        // A null localId means the entity has not been inserted yet.
        return entity.getLocalId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Allows update and refresh calls on these entities.
        return true;
    }
    
}
