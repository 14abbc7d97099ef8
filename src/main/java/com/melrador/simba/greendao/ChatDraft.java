/*
 * Serializable holder that pairs a chat session id with its draft text. Both fields are plain
 * strings with no checks.
 */
package com.melrador.simba.greendao;

import java.io.Serializable;

/**
 * 聊天对话草稿实体类
 */
public class ChatDraft implements Serializable {
    /**
     * A fixed value, so serialized drafts stay loadable while the fields remain compatible.
     */
    private static final long serialVersionUID = 536871010L;

    private String sessionId;
    private String draft;

    public ChatDraft() {
    }

    public ChatDraft(String sessionId, String draft) {
        this.sessionId = sessionId;
        this.draft = draft;
    }

    public String getSessionId() {
        return this.sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getDraft() {
        return this.draft;
    }

    public void setDraft(String draft) {
        this.draft = draft;
    }

}
