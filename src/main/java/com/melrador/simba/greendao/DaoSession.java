package com.melrador.simba.greendao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * {@inheritDoc}
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig backlogMsgDaoConfig;
    private final DaoConfig chatDraftDaoConfig;
    private final DaoConfig chatSessionEntityDaoConfig;
    private final DaoConfig contactUserDaoConfig;
    private final DaoConfig searchHistoryDaoConfig;

    private final BacklogMsgDao backlogMsgDao;
    private final ChatDraftDao chatDraftDao;
    private final ChatSessionEntityDao chatSessionEntityDao;
    private final ContactUserDao contactUserDao;
    private final SearchHistoryDao searchHistoryDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        backlogMsgDaoConfig = daoConfigMap.get(BacklogMsgDao.class).clone();
        backlogMsgDaoConfig.initIdentityScope(type);

        chatDraftDaoConfig = daoConfigMap.get(ChatDraftDao.class).clone();
        chatDraftDaoConfig.initIdentityScope(type);

        chatSessionEntityDaoConfig = daoConfigMap.get(ChatSessionEntityDao.class).clone();
        chatSessionEntityDaoConfig.initIdentityScope(type);

        contactUserDaoConfig = daoConfigMap.get(ContactUserDao.class).clone();
        contactUserDaoConfig.initIdentityScope(type);

        searchHistoryDaoConfig = daoConfigMap.get(SearchHistoryDao.class).clone();
        searchHistoryDaoConfig.initIdentityScope(type);

        backlogMsgDao = new BacklogMsgDao(backlogMsgDaoConfig, this);
        chatDraftDao = new ChatDraftDao(chatDraftDaoConfig, this);
        chatSessionEntityDao = new ChatSessionEntityDao(chatSessionEntityDaoConfig, this);
        contactUserDao = new ContactUserDao(contactUserDaoConfig, this);
        searchHistoryDao = new SearchHistoryDao(searchHistoryDaoConfig, this);

        registerDao(BacklogMsg.class, backlogMsgDao);
        registerDao(ChatDraft.class, chatDraftDao);
        registerDao(ChatSessionEntity.class, chatSessionEntityDao);
        registerDao(ContactUser.class, contactUserDao);
        registerDao(SearchHistory.class, searchHistoryDao);
    }

    public BacklogMsgDao getBacklogMsgDao() {
        return backlogMsgDao;
    }

    public ChatDraftDao getChatDraftDao() {
        return chatDraftDao;
    }

    public ChatSessionEntityDao getChatSessionEntityDao() {
        return chatSessionEntityDao;
    }

    public ContactUserDao getContactUserDao() {
        return contactUserDao;
    }

    public SearchHistoryDao getSearchHistoryDao() {
        return searchHistoryDao;
    }

}
