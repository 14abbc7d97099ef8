/*
 * Carries one message's state for onMessageStatus listeners: an ImStatus, a QueryEnum error value
 * and the ChatBody it refers to.
 */
package com.melrador.imcore;

import com.melrador.imcore.client.im.common.ImStatus;
import com.melrador.imcore.db.QueryEnum;
import com.melrador.imcore.impacket.packets.ChatBody;

public class MessageStatus {

    public ImStatus getStatus() {
        return status;
    }

    public void setStatus(ImStatus status) {
        this.status = status;
    }

    public QueryEnum getException() {
        return exception;
    }

    public void setException(QueryEnum exception) {
        this.exception = exception;
    }

    public ChatBody getChatBody() {
        return chatBody;
    }

    public void setChatBody(ChatBody chatBody) {
        this.chatBody = chatBody;
    }

    private ImStatus status;
    /**
     * Despite the name, this holds a QueryEnum value, not a Throwable.
     */
    private QueryEnum exception;
    private ChatBody chatBody;
}
