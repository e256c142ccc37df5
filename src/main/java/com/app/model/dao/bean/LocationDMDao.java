/*
 * Maps LocationDM objects to LOCATION_DM rows. Each row has a nullable auto-increment key plus
 * time, latitude, longitude, speed, direction and type, with an ascending index on CREATED_AT.
 * greenDAO calls bindValues to write an entity into statements, and readKey and readEntity to turn
 * cursor rows back into objects. It calls updateKeyAfterInsert to store the new row id. Column
 * order must agree in four places: Properties ordinals, CREATE TABLE columns, bind positions minus
 * one and cursor offsets.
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
 * DAO for table "LOCATION_DM".
*/
public class LocationDMDao extends AbstractDao<LocationDM, Long> {

    public static final String TABLENAME = "LOCATION_DM";

    /**
     * Properties of entity LocationDM.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal is the column position, so Longitude (3) is read from cursor column offset +
         * 3. The last argument is the SQL column name.
         */
        public final static Property LocalId = new Property(0, Long.class, "localId", true, "_id");
        public final static Property Created_at = new Property(1, long.class, "created_at", false, "CREATED_AT");
        public final static Property Latitude = new Property(2, double.class, "latitude", false, "LATITUDE");
        public final static Property Longitude = new Property(3, double.class, "longitude", false, "LONGITUDE");
        public final static Property Speed = new Property(4, float.class, "speed", false, "SPEED");
        public final static Property Direction = new Property(5, float.class, "direction", false, "DIRECTION");
        public final static Property Type = new Property(6, int.class, "type", false, "TYPE");
    }

    public LocationDMDao(DaoConfig config) {
        super(config);
    }
    
    public LocationDMDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the table and index statements are both skipped when those
        // objects already exist.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"LOCATION_DM\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: localId
                "\"CREATED_AT\" INTEGER NOT NULL ," + // 1: created_at
                "\"LATITUDE\" REAL NOT NULL ," + // 2: latitude
                "\"LONGITUDE\" REAL NOT NULL ," + // 3: longitude
                "\"SPEED\" REAL NOT NULL ," + // 4: speed
                "\"DIRECTION\" REAL NOT NULL ," + // 5: direction
                "\"TYPE\" INTEGER NOT NULL );"); // 6: type
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_LOCATION_DM_CREATED_AT ON \"LOCATION_DM\"" +
                " (\"CREATED_AT\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is missing makes SQLite report an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LOCATION_DM\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, LocationDM entity) {
        // Bind positions 1 to 7 follow column order. Bindings are cleared first, so a null localId
        // leaves position 1 NULL and SQLite assigns the key rather than reusing the previous
        // entity's value.
        stmt.clearBindings();
 
        Long localId = entity.getLocalId();
        if (localId != null) {
            stmt.bindLong(1, localId);
        }
        stmt.bindLong(2, entity.getCreated_at());
        stmt.bindDouble(3, entity.getLatitude());
        stmt.bindDouble(4, entity.getLongitude());
        // The float speed and direction are widened to double for their REAL columns.
        stmt.bindDouble(5, entity.getSpeed());
        stmt.bindDouble(6, entity.getDirection());
        stmt.bindLong(7, entity.getType());
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, LocationDM entity) {
        // Binds the same values for a raw SQLiteStatement; keep both overloads in step when a
        // column changes.
        stmt.clearBindings();
 
        Long localId = entity.getLocalId();
        if (localId != null) {
            stmt.bindLong(1, localId);
        }
        stmt.bindLong(2, entity.getCreated_at());
        stmt.bindDouble(3, entity.getLatitude());
        stmt.bindDouble(4, entity.getLongitude());
        stmt.bindDouble(5, entity.getSpeed());
        stmt.bindDouble(6, entity.getDirection());
        stmt.bindLong(7, entity.getType());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the row, and _id comes first.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public LocationDM readEntity(Cursor cursor, int offset) {
        // With offset 0, _id is read from column 0 and type from column 6; a NULL _id becomes a
        // null localId.
        LocationDM entity = new LocationDM( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // localId
            cursor.getLong(offset + 1), // created_at
            cursor.getDouble(offset + 2), // latitude
            cursor.getDouble(offset + 3), // longitude
            cursor.getFloat(offset + 4), // speed
            cursor.getFloat(offset + 5), // direction
            cursor.getInt(offset + 6) // type
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, LocationDM entity, int offset) {
        // Fills an existing object in place, using the same column mapping as the method above.
        entity.setLocalId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCreated_at(cursor.getLong(offset + 1));
        entity.setLatitude(cursor.getDouble(offset + 2));
        entity.setLongitude(cursor.getDouble(offset + 3));
        entity.setSpeed(cursor.getFloat(offset + 4));
        entity.setDirection(cursor.getFloat(offset + 5));
        entity.setType(cursor.getInt(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(LocationDM entity, long rowId) {
        // Writes the SQLite row id back into localId so the entity holds its key after insert.
        entity.setLocalId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(LocationDM entity) {
        if(entity != null) {
            return entity.getLocalId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(LocationDM entity) {
        // A null localId marks an entity that has not been inserted yet.
        return entity.getLocalId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Allows update and refresh calls on these entities.
        return true;
    }
    
}
