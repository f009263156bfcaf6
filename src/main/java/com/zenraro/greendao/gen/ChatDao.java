/*
 * Persists Chat objects in the CHAT SQLite table through greenDAO's AbstractDao, reading and
 * writing the entity's fields directly rather than through accessors. Properties, createTable,
 * bindValues and readEntity share one column layout: ordinal n is cursor offset n and bind
 * parameter n + 1. The int fields type and sendReceive and the long curTime map to NOT NULL
 * columns. The String fields and the boxed showTime may be null. After an insert,
 * updateKeyAfterInsert writes the generated row id into _id.
 */
package com.zenraro.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zenraro.model.Chat;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CHAT": maps Chat's fields to its columns.
 */
public class ChatDao extends AbstractDao<Chat, Long> {

    public static final String TABLENAME = "CHAT";

    /**
     * Properties of entity Chat.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Besides _id, showTime is the only boxed number here, which is why SHOW_TIME is the one
         * nullable INTEGER column beside the key.
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property Uid = new Property(1, String.class, "uid", false, "UID");
        public final static Property ToUid = new Property(2, String.class, "toUid", false, "TO_UID");
        public final static Property Type = new Property(3, int.class, "type", false, "TYPE");
        public final static Property SendReceive = new Property(4, int.class, "sendReceive", false, "SEND_RECEIVE");
        public final static Property Content = new Property(5, String.class, "content", false, "CONTENT");
        public final static Property ImgUrl = new Property(6, String.class, "imgUrl", false, "IMG_URL");
        public final static Property HeadUrl = new Property(7, String.class, "headUrl", false, "HEAD_URL");
        public final static Property CurTime = new Property(8, long.class, "curTime", false, "CUR_TIME");
        public final static Property ShowTime = new Property(9, Long.class, "showTime", false, "SHOW_TIME");
    }

    public ChatDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"CHAT\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"UID\" TEXT ," +
                "\"TO_UID\" TEXT ," +
                "\"TYPE\" INTEGER NOT NULL ," +
                "\"SEND_RECEIVE\" INTEGER NOT NULL ," +
                "\"CONTENT\" TEXT ," +
                "\"IMG_URL\" TEXT ," +
                "\"HEAD_URL\" TEXT ," +
                "\"CUR_TIME\" INTEGER NOT NULL ," +
                "\"SHOW_TIME\" INTEGER);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHAT\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Chat entity) {
        // Clearing resets every parameter, so the null fields skipped below bind as SQL NULL
        // instead of keeping a value from an earlier entity.
        stmt.clearBindings();

        // Leaving _id unbound when it is null lets the AUTOINCREMENT column choose the key on
        // insert.
        Long id = entity._id;
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String uid = entity.uid;
        if (uid != null) {
            stmt.bindString(2, uid);
        }

        String toUid = entity.toUid;
        if (toUid != null) {
            stmt.bindString(3, toUid);
        }
        // Primitive fields are bound unconditionally, so a type left at its default of 0 is stored
        // as 0, not NULL.
        stmt.bindLong(4, entity.type);
        stmt.bindLong(5, entity.sendReceive);

        String content = entity.content;
        if (content != null) {
            stmt.bindString(6, content);
        }

        String imgUrl = entity.imgUrl;
        if (imgUrl != null) {
            stmt.bindString(7, imgUrl);
        }

        String headUrl = entity.headUrl;
        if (headUrl != null) {
            stmt.bindString(8, headUrl);
        }
        stmt.bindLong(9, entity.curTime);

        // showTime is bound only when it is set, so a null stays NULL in SHOW_TIME, while curTime
        // at parameter 9 is always written.
        Long showTime = entity.showTime;
        if (showTime != null) {
            stmt.bindLong(10, showTime);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Chat entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Chat readEntity(Cursor cursor, int offset) {
        Chat entity = new Chat();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Chat entity, int offset) {
        // Columns are read at offset plus ordinal, so this still works when the entity's columns
        // do not start at column 0 of the cursor.
        entity._id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.uid = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.toUid = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        // No isNull check is made for TYPE, SEND_RECEIVE and CUR_TIME because createTable declares
        // them NOT NULL.
        entity.type = cursor.getInt(offset + 3);
        entity.sendReceive = cursor.getInt(offset + 4);
        entity.content = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        entity.imgUrl = cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
        entity.headUrl = cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7);
        entity.curTime = cursor.getLong(offset + 8);
        // Unlike curTime, showTime is checked with isNull, so an unset value comes back as null.
        entity.showTime = cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9);
    }

    @Override
    protected final Long updateKeyAfterInsert(Chat entity, long rowId) {
        // Copies the row id SQLite assigned into _id, so later updates and deletes through this
        // DAO find the row by its key.
        entity._id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(Chat entity) {
        // Tolerates a null entity by returning null, while hasKey reads entity._id and so needs a
        // non-null argument.
        return entity != null ? entity._id : null;
    }

    @Override
    public boolean hasKey(Chat entity) {
        return entity._id != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
