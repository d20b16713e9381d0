/*
 * Maps News objects to the sixteen-column NEWS table for greenDAO. The static methods create and
 * drop the table, and bindValues turns an entity into statement parameters. readKey and the two
 * readEntity methods turn a cursor row back into a key, a new entity or an updated one. Every
 * column is nullable except the _id key, so each field passes through a null check in both
 * directions. The Property ordinal, CREATE TABLE position, bind index minus one and cursor offset
 * increment all share one order, and a column added or moved must be changed in all four.
 */
package com.aldavex.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "NEWS".
 */
public class NewsDao extends AbstractDao<News, Long> {

    public static final String TABLENAME = "NEWS";

    /**
     * Properties of entity News.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Id is the only property flagged as primary key; the other fifteen pass false and map to
         * the upper-case column names.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * ClassId holds a Long, so QueryBuilder conditions on it compare numbers, while the String
         * properties after it compare text.
         */
        public final static Property ClassId = new Property(1, Long.class, "classId", false, "CLASS_ID");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property Source = new Property(3, String.class, "source", false, "SOURCE");
        public final static Property Hints = new Property(4, String.class, "hints", false, "HINTS");
        public final static Property Likes = new Property(5, String.class, "likes", false, "LIKES");
        public final static Property Commens = new Property(6, String.class, "commens", false, "COMMENS");
        public final static Property IsLike = new Property(7, String.class, "isLike", false, "IS_LIKE");
        public final static Property IsAttention = new Property(8, String.class, "isAttention", false, "IS_ATTENTION");
        public final static Property IconUrls = new Property(9, String.class, "iconUrls", false, "ICON_URLS");
        public final static Property ViewType = new Property(10, String.class, "viewType", false, "VIEW_TYPE");
        public final static Property DetailType = new Property(11, String.class, "detailType", false, "DETAIL_TYPE");
        public final static Property ShareUrl = new Property(12, String.class, "shareUrl", false, "SHARE_URL");
        public final static Property VideoUrl = new Property(13, String.class, "videoUrl", false, "VIDEO_URL");
        public final static Property VideoSize = new Property(14, String.class, "videoSize", false, "VIDEO_SIZE");
        /**
         * CreateTime is ordinal 15, the last one, so it binds at parameter 16 and is read at
         * offset + 15.
         */
        public final static Property CreateTime = new Property(15, Long.class, "createTime", false, "CREATE_TIME");
    };

    public NewsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists false, execSQL throws if NEWS already exists; DaoMaster uses that form
        // only in onCreate, for a new database.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"NEWS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"CLASS_ID\" INTEGER," + // 1: classId
                "\"TITLE\" TEXT," + // 2: title
                "\"SOURCE\" TEXT," + // 3: source
                "\"HINTS\" TEXT," + // 4: hints
                "\"LIKES\" TEXT," + // 5: likes
                "\"COMMENS\" TEXT," + // 6: commens
                "\"IS_LIKE\" TEXT," + // 7: isLike
                "\"IS_ATTENTION\" TEXT," + // 8: isAttention
                "\"ICON_URLS\" TEXT," + // 9: iconUrls
                "\"VIEW_TYPE\" TEXT," + // 10: viewType
                "\"DETAIL_TYPE\" TEXT," + // 11: detailType
                "\"SHARE_URL\" TEXT," + // 12: shareUrl
                "\"VIDEO_URL\" TEXT," + // 13: videoUrl
                "\"VIDEO_SIZE\" TEXT," + // 14: videoSize
                "\"CREATE_TIME\" INTEGER);"); // 15: createTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true, a missing table is skipped instead of making execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NEWS\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, News entity) {
        // Clears old bindings first, since every parameter below may be skipped for a null field,
        // and a skipped parameter must be NULL, not a leftover value from the previous entity.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, so on insert SQLite assigns the next rowid to the _id
        // key.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long classId = entity.getClassId();
        if (classId != null) {
            // Long fields are bound with bindLong and String fields with bindString, matching the
            // INTEGER or TEXT type of each column.
            stmt.bindLong(2, classId);
        }

        String title = entity.getTitle();
        if (title != null) {
            // From here on, each parameter index is the Property ordinal plus one; title is
            // ordinal 2, so it goes to parameter 3.
            stmt.bindString(3, title);
        }

        String source = entity.getSource();
        if (source != null) {
            stmt.bindString(4, source);
        }

        String hints = entity.getHints();
        if (hints != null) {
            stmt.bindString(5, hints);
        }

        String likes = entity.getLikes();
        if (likes != null) {
            // Strings are bound as they are; an empty string is stored as empty text, and only
            // null becomes NULL.
            stmt.bindString(6, likes);
        }

        String commens = entity.getCommens();
        if (commens != null) {
            stmt.bindString(7, commens);
        }

        String isLike = entity.getIsLike();
        if (isLike != null) {
            stmt.bindString(8, isLike);
        }

        String isAttention = entity.getIsAttention();
        if (isAttention != null) {
            stmt.bindString(9, isAttention);
        }

        String iconUrls = entity.getIconUrls();
        if (iconUrls != null) {
            // iconUrls is kept as one string in a single TEXT column; any splitting into separate
            // URLs happens outside this class.
            stmt.bindString(10, iconUrls);
        }

        String viewType = entity.getViewType();
        if (viewType != null) {
            stmt.bindString(11, viewType);
        }

        String detailType = entity.getDetailType();
        if (detailType != null) {
            stmt.bindString(12, detailType);
        }

        String shareUrl = entity.getShareUrl();
        if (shareUrl != null) {
            stmt.bindString(13, shareUrl);
        }

        String videoUrl = entity.getVideoUrl();
        if (videoUrl != null) {
            stmt.bindString(14, videoUrl);
        }

        String videoSize = entity.getVideoSize();
        if (videoSize != null) {
            stmt.bindString(15, videoSize);
        }

        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            // createTime is ordinal 15, so it binds at index 16, the last parameter, and the
            // statement must have sixteen placeholders.
            stmt.bindLong(16, createTime);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column, at offset itself; a NULL there yields null instead of 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public News readEntity(Cursor cursor, int offset) {
        // Builds a fresh entity by reading each column at offset plus its ordinal; with offset 0,
        // videoUrl comes from column 13, and with offset 16 (another entity's columns first) it
        // comes from column 29.
        News entity = new News( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // classId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // source
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // hints
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // likes
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // commens
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // isLike
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // isAttention
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // iconUrls
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // viewType
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // detailType
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // shareUrl
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // videoUrl
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // videoSize
            cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15) // createTime
        );
        // The entity is returned without being attached to any session; keeping it in an identity
        // scope is left to the base class.
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, News entity, int offset) {
        // Overwrites every field of an existing object, id included, so the object ends up
        // matching the row exactly and keeps none of its earlier values.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setClassId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSource(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setHints(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLikes(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCommens(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setIsLike(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setIsAttention(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setIconUrls(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setViewType(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setDetailType(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setShareUrl(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setVideoUrl(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setVideoSize(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        // Like every other column here, createTime is checked with isNull, because no NEWS column
        // apart from the key is declared NOT NULL.
        entity.setCreateTime(cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15));
    }

    @Override
    protected Long updateKeyAfterInsert(News entity, long rowId) {
        // Copies the new rowid into the entity and returns it as the key; this works because _id
        // is declared INTEGER PRIMARY KEY and so is the rowid.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(News entity) {
        // Returns null both for a null entity and for an unsaved one, so callers can't tell the
        // two apart from the result alone.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true tells greenDAO that stored News rows may be changed with update calls.
        return true;
    }

}
