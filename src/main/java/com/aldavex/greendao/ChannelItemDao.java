/*
 * Maps ChannelItem objects to the CHANNEL_ITEM table for greenDAO: it creates and drops the table,
 * binds entity fields into statement parameters and rebuilds entities from cursor rows. Unlike the
 * other tables here, the primary key column is CLASS_ID rather than _id, and it is filled from
 * classId. Property ordinals, CREATE TABLE column order, bind indexes (ordinal plus one) and
 * cursor offsets (offset plus ordinal) all follow one order and must change together.
 */
package com.aldavex.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "CHANNEL_ITEM".
 */
public class ChannelItemDao extends AbstractDao<ChannelItem, Long> {

    public static final String TABLENAME = "CHANNEL_ITEM";

    /**
     * Properties of entity ChannelItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * ClassId is the only property flagged as primary key, so greenDAO uses it as the entity
         * key.
         */
        public final static Property ClassId = new Property(0, Long.class, "classId", true, "CLASS_ID");
        public final static Property ClassName = new Property(1, String.class, "className", false, "CLASS_NAME");
        public final static Property ShowHome = new Property(2, String.class, "showHome", false, "SHOW_HOME");
        public final static Property Impact = new Property(3, int.class, "impact", false, "IMPACT");
    };

    public ChannelItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // IMPACT is the only NOT NULL column, which matches the primitive int field it stores.
        db.execSQL("CREATE TABLE " + constraint + "\"CHANNEL_ITEM\" (" + //
                "\"CLASS_ID\" INTEGER PRIMARY KEY ," + // 0: classId
                "\"CLASS_NAME\" TEXT," + // 1: className
                "\"SHOW_HOME\" TEXT," + // 2: showHome
                "\"IMPACT\" INTEGER NOT NULL);"); // 3: impact
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHANNEL_ITEM\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, ChannelItem entity) {
        // Resetting the bindings keeps a reused statement from sending a previous item's className
        // or showHome when this item's values are null.
        stmt.clearBindings();

        Long classId = entity.getClassId();
        // When classId is null, parameter 1 stays NULL and SQLite picks a rowid for CLASS_ID,
        // which updateKeyAfterInsert then stores back in the item.
        if (classId != null) {
            stmt.bindLong(1, classId);
        }

        String className = entity.getClassName();
        if (className != null) {
            stmt.bindString(2, className);
        }

        String showHome = entity.getShowHome();
        if (showHome != null) {
            stmt.bindString(3, showHome);
        }
        // impact is an int and its column is NOT NULL, so it is always bound, as 0 for a
        // default-constructed item.
        stmt.bindLong(4, entity.getImpact());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ChannelItem readEntity(Cursor cursor, int offset) {
        // impact is read with getInt and no isNull check, matching the NOT NULL column; with
        // offset 3 it comes from cursor column 6.
        ChannelItem entity = new ChannelItem( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // classId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // className
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // showHome
            cursor.getInt(offset + 3) // impact
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ChannelItem entity, int offset) {
        // Overwrites all four fields of the given object in place, so none of its earlier state
        // survives.
        entity.setClassId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setClassName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setShowHome(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setImpact(cursor.getInt(offset + 3));
    }

    @Override
    protected Long updateKeyAfterInsert(ChannelItem entity, long rowId) {
        // The inserted rowid becomes classId, because CLASS_ID is declared INTEGER PRIMARY KEY and
        // therefore holds the rowid.
        entity.setClassId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ChannelItem entity) {
        if (entity != null) {
            return entity.getClassId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
