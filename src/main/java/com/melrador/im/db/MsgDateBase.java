/*
 * Static entry points for chat session storage that pass straight to
 * ChatSessionEntityDaoSql.INSTANCE. The write methods skip null input instead of passing it on.
 */
package com.melrador.im.db;

import com.melrador.imcore.impacket.packets.ChatBody;
import com.melrador.simba.ConfigurationKt;
import com.melrador.simba.greendao.ChatSessionEntity;
import com.melrador.simba.greendao.sql.ChatSessionEntityDaoSql;

import java.util.List;

public class MsgDateBase {

    public static List<ChatSessionEntity> queryChatSession(ChatBody body) {
        return ChatSessionEntityDaoSql.INSTANCE.queryChatList(body);
    }

    public static List<ChatSessionEntity> queryChatSession(String simbaUserToId) {
        return ChatSessionEntityDaoSql.INSTANCE.queryChatListTo(simbaUserToId);
    }

    public static List<ChatSessionEntity> queryChatList() {
        // A logged-in user with a user id is needed. Without one the method returns null rather
        // than an empty list, so callers must check for null.
        if (ConfigurationKt.getBETA_LOGIN() != null && ConfigurationKt.getBETA_LOGIN().getSimbaUserId() != null) {
            return ChatSessionEntityDaoSql.INSTANCE.queryChatList(ConfigurationKt.getBETA_LOGIN().getSimbaUserId());
        }

        return null;
    }

    public static void insertAllSession(List<ChatSessionEntity> chatSessionEntityList) {
        // A null list is ignored silently and nothing is written.
        if (chatSessionEntityList != null) {
            ChatSessionEntityDaoSql.INSTANCE.insertAllSession(chatSessionEntityList);
        }
    }

    public static void insertOneSession(ChatSessionEntity chatSessionEntity) {
        if (chatSessionEntity != null) {
            ChatSessionEntityDaoSql.INSTANCE.insertOneSession(chatSessionEntity);
        }
    }

    public static void deleteOneSession(ChatSessionEntity chatSessionEntity) {
        // A session with no id is skipped, so nothing is deleted for it.
        if (chatSessionEntity != null && chatSessionEntity.getId() != null) {
            ChatSessionEntityDaoSql.INSTANCE.deleteOneSession(chatSessionEntity);
        }
    }

}
