/*
 * Callbacks for incoming IM messages: one-to-one and group text or custom payloads, the raw
 * TIMMessage, and group destroy or quit notices that carry the element and its message.
 */
package com.melrador.livecore.listener;

import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMMessage;

public interface TICMessageListener {
    void onReceivedCustomMessage(String userId, byte[] data);
    void onReceivedTextMessage(String userId, String data);

    void onReceivedGroupTextMessage(String groupId, String data);
    void onReceivedGroupCustomMessage(String groupId, byte[] data);

    void onReceivedMessage(TIMMessage message);
    void destroyGroupMessage(TIMElem timElem, TIMMessage timMessage);
    void quitGroupMessage(TIMElem timElem, TIMMessage timMessage);
}
