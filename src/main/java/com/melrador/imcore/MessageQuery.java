/*
 * Wraps a stored-message query as an InvocationFuture. The query runs only when setCallback is
 * called, on the calling thread, and its result or error goes to that callback.
 */
package com.melrador.imcore;

import com.melrador.imcore.db.IMDataBase;
import com.melrador.imcore.impacket.packets.ChatBody;
import com.melrador.imcore.invocation.InvocationFuture;

import java.util.List;

public class MessageQuery implements InvocationFuture<List<ChatBody>> {

    String simbaId;

    Long time;

    Integer limit;

    boolean asc;

    public MessageQuery(String simbaId, Long time, Integer limit, boolean asc) {
        this.simbaId = simbaId;
        this.time = time;
        this.limit = limit;
        this.asc = asc;
    }


    @Override
    public void setCallback(RequestCallback<List<ChatBody>> requestCallback) {
        try {
            // The lookup runs synchronously here. onFailed is not called. An exception from the
            // query, or one thrown by onSuccess itself, reaches onException.
            List<ChatBody> chatBodyList = IMDataBase.queryChatBodys(simbaId, time, limit, asc);
            requestCallback.onSuccess(chatBodyList);
        } catch (Exception e) {
            requestCallback.onException(e);
        }
    }

}
