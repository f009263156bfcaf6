/*
 * Persists AskFriend objects in the ASK_FRIEND SQLite table through greenDAO's AbstractDao, keyed
 * by the nullable Long _id column. Properties, createTable, bindValues and readEntity all follow
 * one column layout: property ordinal n is cursor offset n and statement parameter n + 1. Writes
 * go through bindValues, and reads go through readKey and readEntity. After an insert,
 * updateKeyAfterInsert copies the generated row id back into the object. The text fields may be
 * null, while the two flags are stored as NOT NULL integers holding 1 or 0.
 */
package com.zenraro.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zenraro.model.AskFriend;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ASK_FRIEND": maps AskFriend's fields to its columns.
 */
public class AskFriendDao extends AbstractDao<AskFriend, Long> {

    public static final String TABLENAME = "ASK_FRIEND";

    /**
     * Properties of entity AskFriend.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 8 must match the column order in createTable and the offsets in
         * readEntity, so a new column means changing all of them together; only _id is marked as
         * the primary key.
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property Uid = new Property(1, String.class, "uid", false, "UID");
        public final static Property ToUid = new Property(2, String.class, "toUid", false, "TO_UID");
        public final static Property Nick = new Property(3, String.class, "nick", false, "NICK");
        public final static Property Sex = new Property(4, String.class, "sex", false, "SEX");
        public final static Property HeadUrl = new Property(5, String.class, "headUrl", false, "HEAD_URL");
        public final static Property Status = new Property(6, String.class, "status", false, "STATUS");
        public final static Property IsFriend = new Property(7, boolean.class, "isFriend", false, "IS_FRIEND");
        public final static Property IsMy = new Property(8, boolean.class, "isMy", false, "IS_MY");
    }

    public AskFriendDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false the statement fails if ASK_FRIEND already exists, which suits a
        // freshly created database.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"ASK_FRIEND\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"UID\" TEXT ," +
                "\"TO_UID\" TEXT ," +
                "\"NICK\" TEXT ," +
                "\"SEX\" TEXT ," +
                "\"HEAD_URL\" TEXT ," +
                "\"STATUS\" TEXT ," +
                "\"IS_FRIEND\" INTEGER NOT NULL ," +
                "\"IS_MY\" INTEGER NOT NULL);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ASK_FRIEND\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AskFriend entity) {
        // Clearing first matters because the statement can be reused, so any parameter skipped
        // below for a null field goes in as SQL NULL rather than keeping the previous entity's
        // value.
        stmt.clearBindings();

        // A null id leaves parameter 1 unbound, so the AUTOINCREMENT key column gets a new row id
        // on insert.
        Long id = entity.get_id();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(2, uid);
        }

        String toUid = entity.getToUid();
        if (toUid != null) {
            stmt.bindString(3, toUid);
        }

        String nick = entity.getNick();
        if (nick != null) {
            stmt.bindString(4, nick);
        }

        String sex = entity.getSex();
        if (sex != null) {
            stmt.bindString(5, sex);
        }

        String headUrl = entity.getHeadUrl();
        if (headUrl != null) {
            stmt.bindString(6, headUrl);
        }

        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(7, status);
        }
        // The IS_FRIEND and IS_MY columns are NOT NULL integers, so true is written as 1L and
        // false as 0L.
        stmt.bindLong(8, entity.getIsFriend() ? 1L : 0L);
        stmt.bindLong(9, entity.getIsMy() ? 1L : 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AskFriend entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public AskFriend readEntity(Cursor cursor, int offset) {
        AskFriend entity = new AskFriend();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, AskFriend entity, int offset) {
        // offset is where this entity's columns start in the row; each nullable column is checked
        // with isNull so that an absent value, such as a missing _id, stays null.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setToUid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setNick(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSex(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setHeadUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setStatus(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        // Any nonzero stored value reads back as true, so the 1 written by bindValues round-trips
        // to true.
        entity.setIsFriend(cursor.getShort(offset + 7) != 0);
        entity.setIsMy(cursor.getShort(offset + 8) != 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(AskFriend entity, long rowId) {
        // Stores the row id SQLite assigned, so the in-memory object carries the same key as its
        // row and later updates or deletes through this DAO can find it.
        entity.set_id(rowId);
        return rowId;
    }

    @Override
    public Long getKey(AskFriend entity) {
        // Returns null for a null entity, whereas hasKey dereferences its argument and so needs a
        // non-null entity.
        return entity != null ? entity.get_id() : null;
    }

    @Override
    public boolean hasKey(AskFriend entity) {
        return entity.get_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
