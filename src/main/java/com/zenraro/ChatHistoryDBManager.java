/*
 * Keeps ChatHistory entries in the greenDAO SQLite file chat_history_db, with lookups and deletes
 * expecting one entry per uid and ToUid pair. getInstance hands out one shared manager. Each
 * public method opens the database through the private getters, wraps it in a new DaoMaster and
 * DaoSession, and runs one query or write. Besides inserts and updates, it lists entries by
 * CurTime, either in full or 12 per page for one uid. On delete it also lowers the unread counter
 * held by SpUtils by that entry's num.
 */
package com.zenraro;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.zenraro.greendao.gen.ChatHistoryDao;
import com.zenraro.greendao.gen.DaoMaster;
import com.zenraro.greendao.gen.DaoSession;
import com.zenraro.model.ChatHistory;
import com.zenraro.tools.LogUtils;
import com.zenraro.tools.SpUtils;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class ChatHistoryDBManager {

    private static ChatHistoryDBManager mInstance;

    private Context context;
    private DaoMaster.DevOpenHelper openHelper;

    private final static String dbName = "chat_history_db";

    public ChatHistoryDBManager(Context context) {
        this.context = context;
        openHelper = new DaoMaster.DevOpenHelper(context, dbName, null);
    }

    /**
     * 获取单例
     *
     * @param context
     */
    public static ChatHistoryDBManager getInstance(Context context) {
        // Double-checked creation of the single shared manager; context arguments after the first
        // are ignored.
        if (mInstance == null) {
            synchronized (ChatHistoryDBManager.class) {
                if (mInstance == null) {
                    mInstance = new ChatHistoryDBManager(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * 获取可读数据库
     */
    private SQLiteDatabase getReadableDatabase() {
        if (openHelper == null) {
            openHelper = new DaoMaster.DevOpenHelper(context, dbName, null);
        }
        SQLiteDatabase db = openHelper.getReadableDatabase();
        return db;
    }

    /**
     * 获取可写数据库
     */
    private SQLiteDatabase getWritableDatabase() {
        if (openHelper == null) {
            openHelper = new DaoMaster.DevOpenHelper(context, dbName, null);
        }
        SQLiteDatabase db = openHelper.getWritableDatabase();
        return db;
    }

    /**
     * 添加
     *
     * @param chat
     */
    public void insertChatHistory(ChatHistory chat) {
        // Inserts through the writable database; the row id is only logged.
        DaoMaster daoMaster = new DaoMaster(getWritableDatabase());
        DaoSession daoSession = daoMaster.newSession();
        ChatHistoryDao userDao = daoSession.getChatHistoryDao();
        long rawId = userDao.insert(chat);
        LogUtils.e("db", rawId + "rawId");

    }

    /**
     * 查询所有
     */
    public List<ChatHistory> queryUserList() {
        // Returns the entries of every uid, sorted by CurTime from oldest to newest.
        DaoMaster daoMaster = new DaoMaster(getReadableDatabase());
        DaoSession daoSession = daoMaster.newSession();
        ChatHistoryDao chatDao = daoSession.getChatHistoryDao();
        QueryBuilder<ChatHistory> qb = chatDao.queryBuilder();
        qb.orderAsc(ChatHistoryDao.Properties.CurTime);
        qb.build();

        //查询所有
        List<ChatHistory> list = qb.list();
        return list;
    }

    /**
     * 分页查询，每页12条
     */
    public List<ChatHistory> queryUserList(int p,String uid) {
        DaoMaster daoMaster = new DaoMaster(getReadableDatabase());
        DaoSession daoSession = daoMaster.newSession();
        ChatHistoryDao chatDao = daoSession.getChatHistoryDao();
        // Page p holds up to 12 entries of one uid in ascending CurTime. orderAsc may come after
        // offset and limit because greenDAO assembles the SQL itself. Example: p = 0 gives rows 0
        // to 11, and p = 2 skips 24 rows and gives rows 24 to 35; a page past the end is empty.
        QueryBuilder<ChatHistory> qb =
                chatDao.queryBuilder().where(ChatHistoryDao.Properties.Uid.eq(uid))
                        .offset(p * 12).limit(12);
        qb.orderAsc(ChatHistoryDao.Properties.CurTime);
        qb.build();

        List<ChatHistory> list = qb.list();
        return list;
    }

    /**
     * Returns the pair's entry, or null when there is none. greenDAO's unique throws if more than
     * one row matches, so this relies on the pair having a single entry; the ordering has no
     * effect on one row.
     */
    public ChatHistory queryUser(String uid, String t_uid) {
        DaoMaster daoMaster = new DaoMaster(getReadableDatabase());
        DaoSession daoSession = daoMaster.newSession();
        ChatHistoryDao chatDao = daoSession.getChatHistoryDao();
        QueryBuilder<ChatHistory> qb = chatDao.queryBuilder();
        qb.where(ChatHistoryDao.Properties.Uid.eq(uid))
                .where(ChatHistoryDao.Properties.ToUid.eq(t_uid))
                .orderAsc(ChatHistoryDao.Properties.CurTime);
        qb.build();
        ChatHistory chat = qb.unique();
        return chat;
    }

    /**
     * Writes the entity's fields back to the row with the same key, so the entity must carry a
     * stored key.
     */
    public void updateUser(ChatHistory user) {
        DaoMaster daoMaster = new DaoMaster(getReadableDatabase());
        DaoSession daoSession = daoMaster.newSession();
        ChatHistoryDao userDao = daoSession.getChatHistoryDao();
        userDao.update(user);
    }

    /**
     * Removes the pair's entry and takes its unread count out of the global counter.
     */
    public void deleteUser(String uid, String t_uid) {
        DaoMaster daoMaster = new DaoMaster(getReadableDatabase());
        DaoSession daoSession = daoMaster.newSession();
        ChatHistoryDao chatDao = daoSession.getChatHistoryDao();
        QueryBuilder<ChatHistory> qb = chatDao.queryBuilder();
        qb.where(ChatHistoryDao.Properties.Uid.eq(uid)).
                where(ChatHistoryDao.Properties.ToUid.eq(t_uid)).build();
        ChatHistory chatHistory = qb.unique();
        if (chatHistory != null) {
            // The counter is lowered only when an entry exists. Example: a stored total of 10 and
            // an entry with num 3 leave 7. With no matching row, neither the counter nor the table
            // changes.
            int unreadNum = SpUtils.getChatUnread();
            SpUtils.setChatUnread(unreadNum - chatHistory.num);
            chatDao.delete(chatHistory);
        }
    }

}
