/*
 * Stores AskFriend records in a greenDAO-backed SQLite file named askfrend_db and offers insert,
 * lookup, update and delete keyed on the uid and ToUid columns. One shared instance comes from
 * getInstance and keeps a DevOpenHelper for the file. Each public method opens a database through
 * the private getters, wraps it in a fresh DaoMaster and DaoSession, and runs a single DAO
 * operation. Because every call makes its own session, entities read in one call are not tied to a
 * session cache in the next.
 */
package com.zenraro;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.zenraro.greendao.gen.AskFriendDao;
import com.zenraro.greendao.gen.DaoMaster;
import com.zenraro.greendao.gen.DaoSession;
import com.zenraro.model.AskFriend;
import com.zenraro.tools.LogUtils;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class AskFriendDbManager {

    /**
     * Shared instance, created lazily by getInstance; only the context passed on the first call is
     * kept.
     */
    private static AskFriendDbManager mInstance;

    private Context context;
    private DaoMaster.DevOpenHelper openHelper;

    /**
     * File name of the SQLite database; a different name would point the manager at a separate,
     * empty database.
     */
    private final static String dbName = "askfrend_db";

    /**
     * Public, so callers can also build separate managers on the same file that bypass mInstance.
     */
    public AskFriendDbManager(Context context) {
        this.context = context;
        openHelper = new DaoMaster.DevOpenHelper(context, dbName, null);
    }

    /**
     * 获取单例
     *
     * @param context
     */
    public static AskFriendDbManager getInstance(Context context) {
        // Double-checked creation: the outer test skips locking once the instance exists, and the
        // inner test stops two threads that both passed the outer one from each creating an
        // instance. Later calls return the first instance whatever context they pass.
        if (mInstance == null) {
            synchronized (AskFriendDbManager.class) {
                if (mInstance == null) {
                    mInstance = new AskFriendDbManager(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * 获取可读数据库
     */
    private SQLiteDatabase getReadableDatabase() {
        // Recreates the helper when the field is null, so the getter still works if openHelper was
        // never set or was cleared.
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
     * @param askFriend
     */
    public void insertAskFriend(AskFriend askFriend) {
        // Inserts go through the writable database; the returned row id is only logged.
        DaoMaster daoMaster = new DaoMaster(getWritableDatabase());
        DaoSession daoSession = daoMaster.newSession();
        AskFriendDao askDao = daoSession.getAskFriendDao();
        long rawId = askDao.insert(askFriend);
        LogUtils.e("db", rawId + "rawId");

    }

    /**
     * 查询所有
     */
    public List<AskFriend> queryAskFriendList(String uid) {
        DaoMaster daoMaster = new DaoMaster(getReadableDatabase());
        DaoSession daoSession = daoMaster.newSession();
        AskFriendDao askFriendDao = daoSession.getAskFriendDao();
        // Returns every row whose Uid equals uid; an unmatched uid gives an empty list.
        QueryBuilder<AskFriend> qb = askFriendDao.queryBuilder().where(AskFriendDao.Properties.Uid.eq(uid));
        qb.build();

        //查询所有
        List<AskFriend> list = qb.list();
        return list;
    }

    /**
     * Returns the first row matching both uid and t_uid, or null when none match; if several
     * match, the rest are ignored.
     */
    public AskFriend queryAskFriend(String uid, String t_uid) {
        DaoMaster daoMaster = new DaoMaster(getReadableDatabase());
        DaoSession daoSession = daoMaster.newSession();
        AskFriendDao askFriendDao = daoSession.getAskFriendDao();
        QueryBuilder<AskFriend> qb = askFriendDao.queryBuilder();
        // Chained where calls are combined with AND, so both columns must match.
        qb.where(AskFriendDao.Properties.Uid.eq(uid)).
                where(AskFriendDao.Properties.ToUid.eq(t_uid)).build();
        List<AskFriend> list = qb.list();
        if (list != null&&list.size()>0) {
            return list.get(0);
        } else {
            return null;
        }
    }

    /**
     * Deletes every row for the uid and t_uid pair one at a time, each as its own statement rather
     * than in one shared transaction.
     */
    public void deleteAskFriend(String uid, String t_uid) {
        DaoMaster daoMaster = new DaoMaster(getReadableDatabase());
        DaoSession daoSession = daoMaster.newSession();
        AskFriendDao askFriendDao = daoSession.getAskFriendDao();
        QueryBuilder<AskFriend> qb = askFriendDao.queryBuilder();
        qb.where(AskFriendDao.Properties.Uid.eq(uid)).
                where(AskFriendDao.Properties.ToUid.eq(t_uid)).build();
        List<AskFriend> list = qb.list();
        if (list != null) {
            for (AskFriend user : list) {
                askFriendDao.delete(user);
            }
        }
    }

    /**
     * greenDAO finds the row to update by the entity's key, so the AskFriend passed in must
     * already carry the key of a stored row.
     */
    public void updateAskFriend(AskFriend askFriend) {
        DaoMaster daoMaster = new DaoMaster(getReadableDatabase());
        DaoSession daoSession = daoMaster.newSession();
        AskFriendDao userDao = daoSession.getAskFriendDao();
        userDao.update(askFriend);

    }


}
