/*
 * Maps Notice objects to the NOTICE table for greenDAO: it creates and drops the table, binds
 * entity fields into statement parameters and rebuilds entities from cursor rows. The table mixes
 * nullable columns (title, body, time) with NOT NULL int columns (type, read), and only the
 * nullable ones are null-checked when binding or reading. Property ordinals, CREATE TABLE column
 * order, bind indexes (ordinal plus one) and cursor offsets (offset plus ordinal) must stay in
 * step.
 */
package com.aldavex.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "NOTICE".
 */
public class NoticeDao extends AbstractDao<Notice, Long> {

    public static final String TABLENAME = "NOTICE";

    /**
     * Properties of entity Notice.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property Body = new Property(2, String.class, "body", false, "BODY");
        /**
         * Time is a nullable Long while Type and Read are primitive ints, which decides whether
         * each column is null-checked below.
         */
        public final static Property Time = new Property(3, Long.class, "time", false, "TIME");
        public final static Property Type = new Property(4, int.class, "type", false, "TYPE");
        public final static Property Read = new Property(5, int.class, "read", false, "READ");
    };

    public NoticeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // TYPE and READ are NOT NULL, so an insert that somehow left either unbound would be
        // rejected; bindValues always binds them.
        db.execSQL("CREATE TABLE " + constraint + "\"NOTICE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TITLE\" TEXT," + // 1: title
                "\"BODY\" TEXT," + // 2: body
                "\"TIME\" INTEGER," + // 3: time
                "\"TYPE\" INTEGER NOT NULL ," + // 4: type
                "\"READ\" INTEGER NOT NULL);"); // 5: read
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, execSQL throws if NOTICE is missing; DevOpenHelper passes true to
        // avoid that.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NOTICE\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Notice entity) {
        // Clears the previous bindings so a null title, body or time is written as NULL and not as
        // the last notice's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, so SQLite assigns a rowid to _id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }

        String body = entity.getBody();
        if (body != null) {
            stmt.bindString(3, body);
        }

        Long time = entity.getTime();
        // time is a Long object, so an unset time stays NULL in the row instead of becoming 0.
        if (time != null) {
            stmt.bindLong(4, time);
        }
        // type and read are primitive ints bound with bindLong at indexes 5 and 6, with no null
        // check.
        stmt.bindLong(5, entity.getType());
        stmt.bindLong(6, entity.getRead());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Notice readEntity(Cursor cursor, int offset) {
        // Nullable columns go through isNull before they are read, while type and read use getInt
        // directly; with offset 3, read comes from cursor column 8.
        Notice entity = new Notice( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // body
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // time
            cursor.getInt(offset + 4), // type
            cursor.getInt(offset + 5) // read
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Notice entity, int offset) {
        // Refills an existing Notice in place, overwriting all six fields, so a changed id also
        // changes its equals and hashCode result.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setBody(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTime(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setType(cursor.getInt(offset + 4));
        entity.setRead(cursor.getInt(offset + 5));
    }

    @Override
    protected Long updateKeyAfterInsert(Notice entity, long rowId) {
        // Stores the inserted rowid as the id, because _id is declared INTEGER PRIMARY KEY and so
        // is the rowid; from then on, equals treats the object by that id.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Notice entity) {
        // Returns null both for a null entity and for one not yet inserted.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true tells greenDAO that stored notices may be updated, for example to change
        // read.
        return true;
    }

}
