// Stand-in for the Tencent IM SDK (com.tencent.imsdk, v4 TIM API), which needs its native libraries
// and Tencent's servers: written from the app's calls only (livecore ImLite, ImChatManager).
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

public class TIMMessage {
    private final TIMConversation conversation;
    private final List<TIMElem> elems = new ArrayList<>();

    public TIMMessage(TIMConversation conversation, TIMElem... elems) {
        this.conversation = conversation;
        for (TIMElem e : elems) {
            this.elems.add(e);
        }
    }

    public TIMConversation getConversation() {
        return conversation;
    }

    public int getElementCount() {
        return elems.size();
    }

    public TIMElem getElement(int i) {
        return elems.get(i);
    }
}
