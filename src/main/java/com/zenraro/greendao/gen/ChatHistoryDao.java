/*
 * Persists ChatHistory objects in the CHAT_HISTORY SQLite table through greenDAO's AbstractDao,
 * working on the entity's fields directly. Ten columns share one layout across Properties,
 * createTable, bindValues and readEntity, with ordinal n at cursor offset n and bind parameter n +
 * 1. The seven text columns after the key may hold NULL. curTime and num are NOT NULL integers
 * written from primitive fields. An insert with a null _id gets a generated key, which
 * updateKeyAfterInsert puts back into the object.
 */
package com.zenraro.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zenraro.model.ChatHistory;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CHAT_HISTORY": maps ChatHistory's fields to its columns.
 */
public class ChatHistoryDao extends AbstractDao<ChatHistory, Long> {

    public static final String TABLENAME = "CHAT_HISTORY";

    /**
     * Properties of entity ChatHistory.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * These ordinals double as offsets in readEntity, so adding a column means changing
         * createTable, both bind and read methods, and the ordinals together.
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property Uid = new Property(1, String.class, "uid", false, "UID");
        public final static Property ToUid = new Property(2, String.class, "toUid", false, "TO_UID");
        public final static Property Nick = new Property(3, String.class, "nick", false, "NICK");
        public final static Property Sex = new Property(4, String.class, "sex", false, "SEX");
        public final static Property HeadUrl = new Property(5, String.class, "headUrl", false, "HEAD_URL");
        public final static Property SendNick = new Property(6, String.class, "sendNick", false, "SEND_NICK");
        public final static Property Content = new Property(7, String.class, "content", false, "CONTENT");
        public final static Property CurTime = new Property(8, long.class, "curTime", false, "CUR_TIME");
        public final static Property Num = new Property(9, int.class, "num", false, "NUM");
    }

    public ChatHistoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Passing true adds IF NOT EXISTS, so a repeat call does nothing; passing false makes an
        // existing table an error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"CHAT_HISTORY\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"UID\" TEXT ," +
                "\"TO_UID\" TEXT ," +
                "\"NICK\" TEXT ," +
                "\"SEX\" TEXT ," +
                "\"HEAD_URL\" TEXT ," +
                "\"SEND_NICK\" TEXT ," +
                "\"CONTENT\" TEXT ," +
                "\"CUR_TIME\" INTEGER NOT NULL ," +
                "\"NUM\" INTEGER NOT NULL);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHAT_HISTORY\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ChatHistory entity) {
        // Clearing resets all ten parameters, so the null text fields skipped below bind as SQL
        // NULL rather than as values left over from a previous entity.
        stmt.clearBindings();

        // A null _id stays unbound, so the AUTOINCREMENT column assigns the key when the row is
        // inserted.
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

        String nick = entity.nick;
        if (nick != null) {
            stmt.bindString(4, nick);
        }

        String sex = entity.sex;
        if (sex != null) {
            stmt.bindString(5, sex);
        }

        String headUrl = entity.headUrl;
        if (headUrl != null) {
            stmt.bindString(6, headUrl);
        }

        String sendNick = entity.sendNick;
        if (sendNick != null) {
            stmt.bindString(7, sendNick);
        }

        String content = entity.content;
        if (content != null) {
            stmt.bindString(8, content);
        }
        // curTime and num come from primitives and are always bound, matching their NOT NULL
        // columns, so an unset num is stored as 0.
        stmt.bindLong(9, entity.curTime);
        stmt.bindLong(10, entity.num);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ChatHistory entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ChatHistory readEntity(Cursor cursor, int offset) {
        ChatHistory entity = new ChatHistory();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ChatHistory entity, int offset) {
        // Reading at offset plus ordinal lets the entity's columns begin anywhere in the cursor
        // row; isNull keeps absent text and key values as null.
        entity._id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.uid = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.toUid = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.nick = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.sex = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.headUrl = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        entity.sendNick = cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
        entity.content = cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7);
        // No isNull checks are made for CUR_TIME and NUM because createTable declares both of them
        // NOT NULL.
        entity.curTime = cursor.getLong(offset + 8);
        entity.num = cursor.getInt(offset + 9);
    }

    @Override
    protected final Long updateKeyAfterInsert(ChatHistory entity, long rowId) {
        // Puts the row id SQLite assigned into _id, so the object and its row share the same key
        // after an insert.
        entity._id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(ChatHistory entity) {
        // Returns null when given a null entity, whereas hasKey dereferences its argument and
        // needs a non-null one.
        return entity != null ? entity._id : null;
    }

    @Override
    public boolean hasKey(ChatHistory entity) {
        return entity._id != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
