/*
 * Bundles the data-access objects for the AskFriend, Chat and ChatHistory entities within one
 * database session. The constructor prepares each DAO's configuration with the requested identity
 * scope type, builds the DAO against this session, and registers it under its entity class.
 * clear() then empties those same three scopes.
 */
package com.zenraro.greendao.gen;

import com.zenraro.model.AskFriend;
import com.zenraro.model.Chat;
import com.zenraro.model.ChatHistory;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig askFriendDaoConfig;
    private final DaoConfig chatDaoConfig;
    private final DaoConfig chatHistoryDaoConfig;

    private final AskFriendDao askFriendDao;
    private final ChatDao chatDao;
    private final ChatHistoryDao chatHistoryDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The config is cloned from the shared map before its identity scope is set, so the scope
        // belongs to this session. If the map has no entry for a DAO class, get returns null and
        // the clone call throws.
        askFriendDaoConfig = daoConfigMap.get(AskFriendDao.class).clone();
        askFriendDaoConfig.initIdentityScope(type);

        chatDaoConfig = daoConfigMap.get(ChatDao.class).clone();
        chatDaoConfig.initIdentityScope(type);

        chatHistoryDaoConfig = daoConfigMap.get(ChatHistoryDao.class).clone();
        chatHistoryDaoConfig.initIdentityScope(type);

        // DAOs are built only after all three configs exist, and each receives this session.
        askFriendDao = new AskFriendDao(askFriendDaoConfig, this);
        chatDao = new ChatDao(chatDaoConfig, this);
        chatHistoryDao = new ChatHistoryDao(chatHistoryDaoConfig, this);

        // Registering by entity class lets the base session's generic entity methods route, for
        // example, a Chat object to chatDao.
        registerDao(AskFriend.class, askFriendDao);
        registerDao(Chat.class, chatDao);
        registerDao(ChatHistory.class, chatHistoryDao);
    }
    
    /**
     * Empties the cached entities of all three identity scopes, so objects already loaded are no
     * longer shared by later loads.
     */
    public void clear() {
        askFriendDaoConfig.getIdentityScope().clear();
        chatDaoConfig.getIdentityScope().clear();
        chatHistoryDaoConfig.getIdentityScope().clear();
    }

    public AskFriendDao getAskFriendDao() {
        return askFriendDao;
    }

    public ChatDao getChatDao() {
        return chatDao;
    }

    public ChatHistoryDao getChatHistoryDao() {
        return chatHistoryDao;
    }

}
