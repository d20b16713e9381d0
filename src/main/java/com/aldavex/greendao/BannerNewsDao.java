/*
 * Maps BannerNews objects to the BANNER_NEWS SQLite table for greenDAO. The static methods create
 * and drop the table, bindValues writes an entity's fields into statement parameters, and readKey
 * and readEntity rebuild keys and entities from a cursor row. All of these share one column order:
 * the Property ordinal, the CREATE TABLE position, the bind index minus one and the cursor offset
 * increment must agree. Adding or reordering a column means changing each of them in step.
 */
package com.aldavex.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "BANNER_NEWS".
 */
public class BannerNewsDao extends AbstractDao<BannerNews, Long> {

    public static final String TABLENAME = "BANNER_NEWS";

    /**
     * Properties of entity BannerNews.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Property arguments are ordinal, Java type, field name, primary-key flag and column name;
         * only Id is flagged as the key, and it maps to the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property NewsId = new Property(1, long.class, "newsId", false, "NEWS_ID");
        public final static Property ImageUrl = new Property(2, String.class, "imageUrl", false, "IMAGE_URL");
        public final static Property Summary = new Property(3, String.class, "summary", false, "SUMMARY");
    };

    public BannerNewsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists false, execSQL throws if the table already exists, so that form suits a
        // database known to be new.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"BANNER_NEWS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NEWS_ID\" INTEGER NOT NULL ," + // 1: newsId
                "\"IMAGE_URL\" TEXT," + // 2: imageUrl
                "\"SUMMARY\" TEXT);"); // 3: summary
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BANNER_NEWS\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, BannerNews entity) {
        // Clears earlier bindings first, so a reused statement can't carry the previous entity's
        // values into parameters left unbound below; an unbound parameter is written as NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, so on insert SQLite assigns the next rowid to the
        // INTEGER PRIMARY KEY.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // newsId is primitive and its column is NOT NULL, so it is bound without a null check.
        stmt.bindLong(2, entity.getNewsId());

        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(3, imageUrl);
        }

        String summary = entity.getSummary();
        if (summary != null) {
            stmt.bindString(4, summary);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor; with offset 0 the key is
        // column 0, and with offset 4 it is column 4.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public BannerNews readEntity(Cursor cursor, int offset) {
        // Each nullable column is tested with isNull before it is read, so a NULL becomes null
        // instead of a default value; with offset 2, for example, summary comes from cursor column
        // 5.
        BannerNews entity = new BannerNews( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // newsId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // imageUrl
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // summary
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, BannerNews entity, int offset) {
        // Fills an existing object instead of making a new one, overwriting every field, id
        // included.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setNewsId(cursor.getLong(offset + 1));
        entity.setImageUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSummary(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    protected Long updateKeyAfterInsert(BannerNews entity, long rowId) {
        // After an insert, the new rowid is copied back into the entity, because _id is declared
        // INTEGER PRIMARY KEY and so holds the rowid.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(BannerNews entity) {
        // Returns null both for a null entity and for an unsaved one whose id is unset.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
