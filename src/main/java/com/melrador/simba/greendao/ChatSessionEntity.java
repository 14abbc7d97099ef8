package com.melrador.simba.greendao;

import com.melrador.imcore.impacket.packets.ChatBody;

import org.greenrobot.greendao.DaoException;

import java.io.Serializable;

/**
 * 聊天会话表实体类
 */
public class ChatSessionEntity implements Serializable {

    private static final long serialVersionUID = 536871012L;

    //会话id，主键
    private String id;
    //发送者IM账号
    private String fromImAccount;
    //接收者IM账号
    private String toImAccount;
    private String headImg;
    private String sessionName;
    //订单状态
    private String orderStatusDesc;
    //会话类型，1为群聊
    private int sessionType;
    //未读数
    private int unReadCount;
    //最后一条消息，随会话列表由服务端返回或取自本地IM库，不入表
    private ChatBody chatMessage;

    //对方联系人，按toImAccount关联ContactUser
    private ContactUser user;
    //会话草稿，按会话id关联ChatDraft
    private ChatDraft draft;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    private transient String user__resolvedKey;

    private transient String draft__resolvedKey;

    public ChatSessionEntity() {
    }

    public ChatSessionEntity(String id, String fromImAccount, String toImAccount, String headImg,
            String sessionName, String orderStatusDesc, int sessionType, int unReadCount) {
        this.id = id;
        this.fromImAccount = fromImAccount;
        this.toImAccount = toImAccount;
        this.headImg = headImg;
        this.sessionName = sessionName;
        this.orderStatusDesc = orderStatusDesc;
        this.sessionType = sessionType;
        this.unReadCount = unReadCount;
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFromImAccount() {
        return this.fromImAccount;
    }

    public void setFromImAccount(String fromImAccount) {
        this.fromImAccount = fromImAccount;
    }

    public String getToImAccount() {
        return this.toImAccount;
    }

    public void setToImAccount(String toImAccount) {
        this.toImAccount = toImAccount;
    }

    public String getHeadImg() {
        return this.headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getSessionName() {
        return this.sessionName;
    }

    public void setSessionName(String sessionName) {
        this.sessionName = sessionName;
    }

    public String getOrderStatusDesc() {
        return this.orderStatusDesc;
    }

    public void setOrderStatusDesc(String orderStatusDesc) {
        this.orderStatusDesc = orderStatusDesc;
    }

    public int getSessionType() {
        return this.sessionType;
    }

    public void setSessionType(int sessionType) {
        this.sessionType = sessionType;
    }

    public int getUnReadCount() {
        return this.unReadCount;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }

    public ChatBody getChatMessage() {
        return this.chatMessage;
    }

    public void setChatMessage(ChatBody chatMessage) {
        this.chatMessage = chatMessage;
    }

    public boolean isGroupChat() {
        return sessionType == 1;
    }

    /** To-one relationship, resolved on first access. */
    public ContactUser getUser() {
        String __key = this.toImAccount;
        if (user__resolvedKey == null || !user__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ContactUserDao targetDao = daoSession.getContactUserDao();
            ContactUser userNew = targetDao.load(__key);
            synchronized (this) {
                user = userNew;
                user__resolvedKey = __key;
            }
        }
        return user;
    }

    public void setUser(ContactUser user) {
        synchronized (this) {
            this.user = user;
            toImAccount = user == null ? null : user.getSimbaId();
            user__resolvedKey = toImAccount;
        }
    }

    /** To-one relationship on the session's own key, resolved on first access. */
    public ChatDraft getDraft() {
        String __key = this.id;
        if (draft__resolvedKey == null || !draft__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ChatDraftDao targetDao = daoSession.getChatDraftDao();
            ChatDraft draftNew = targetDao.load(__key);
            synchronized (this) {
                draft = draftNew;
                draft__resolvedKey = __key;
            }
        }
        return draft;
    }

    /**
     * The join column is the session's own key, so setting the draft (or null when the session has
     * none) keeps the id and only caches the draft for it.
     */
    public void setDraft(ChatDraft draft) {
        synchronized (this) {
            this.draft = draft;
            draft__resolvedKey = id;
        }
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }
}
