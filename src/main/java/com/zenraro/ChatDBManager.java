/*
 * Keeps Chat messages in the greenDAO SQLite file chat_db, addressed by a pair of uid and ToUid
 * values. getInstance hands out one shared manager. Each public method opens the database through
 * the private getters, builds a new DaoMaster and DaoSession, and runs one query or write. Callers
 * can load a conversation oldest first, fetch only its newest message, or clear it in one
 * transaction.
 */
package com.zenraro;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.zenraro.greendao.gen.ChatDao;
import com.zenraro.greendao.gen.DaoMaster;
import com.zenraro.greendao.gen.DaoSession;
import com.zenraro.model.Chat;
import com.zenraro.tools.LogUtils;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class ChatDBManager {

    private static ChatDBManager mInstance;

    private Context context;
    private DaoMaster.DevOpenHelper openHelper;

    private final static String dbName = "chat_db";

    public ChatDBManager(Context context) {
        this.context = context;
        openHelper = new DaoMaster.DevOpenHelper(context, dbName, null);
    }

    /**
     * 获取单例
     *
     * @param context
     */
    public static ChatDBManager getInstance(Context context) {
        // Same double-checked creation as the other managers; the first context passed is the one
        // kept.
        if (mInstance == null) {
            synchronized (ChatDBManager.class) {
                if (mInstance == null) {
                    mInstance = new ChatDBManager(context);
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
    public void insertChat(Chat chat) {
        // Writes through the writable database and logs the new row id.
        DaoMaster daoMaster = new DaoMaster(getWritableDatabase());
        DaoSession daoSession = daoMaster.newSession();
        ChatDao userDao = daoSession.getChatDao();
        long rawId = userDao.insert(chat);
        LogUtils.e("db", rawId + "rawId");

    }

    /**
     * 查询所有
     */
    public List<Chat> queryUserList(String uid, String t_uid) {
        DaoMaster daoMaster = new DaoMaster(getReadableDatabase());
        DaoSession daoSession = daoMaster.newSession();
        ChatDao chatDao = daoSession.getChatDao();
        QueryBuilder<Chat> qb = chatDao.queryBuilder();
        // Matches both uid and ToUid and sorts by CurTime ascending, so the list runs from oldest
        // to newest; an unknown pair yields an empty list.
        qb.where(ChatDao.Properties.Uid.eq(uid))
        .where(ChatDao.Properties.ToUid.eq(t_uid))
                    .orderAsc(ChatDao.Properties.CurTime);
        qb.build();

        //查询所有
        List<Chat> list = qb.list();
        return list;
    }

    /**
     * Returns the newest message of the pair, or null when there is none.
     */
    public Chat queryUser(String uid, String t_uid) {
        DaoMaster daoMaster = new DaoMaster(getReadableDatabase());
        DaoSession daoSession = daoMaster.newSession();
        ChatDao chatDao = daoSession.getChatDao();
        QueryBuilder<Chat> qb = chatDao.queryBuilder();
        // Descending CurTime with limit 1 leaves at most one row, which unique needs, since
        // greenDAO's unique throws when more than one row comes back. Example: messages at times
        // 100, 200 and 300 give the one at 300.
        qb.where(ChatDao.Properties.Uid.eq(uid))
                .where(ChatDao.Properties.ToUid.eq(t_uid))
                .orderDesc(ChatDao.Properties.CurTime)
                .limit(1).offset(0).build();
        Chat chat= qb.unique();
        return chat;
    }

    public void clearUser(String uid, String t_uid) {
        DaoMaster daoMaster = new DaoMaster(getReadableDatabase());
        DaoSession daoSession = daoMaster.newSession();
        ChatDao chatDao = daoSession.getChatDao();
        QueryBuilder<Chat> qb = chatDao.queryBuilder().where(ChatDao.Properties.Uid.eq(uid)).
                where(ChatDao.Properties.ToUid.eq(t_uid));
        // deleteInTx removes all matched rows in one transaction, so either the whole conversation
        // goes or none of it does.
        chatDao.deleteInTx(qb.list());
    }

}
