// Stand-in for the Tencent IM SDK (com.tencent.imsdk, v4 TIM API), which needs its native libraries
// and Tencent's servers: written from the app's calls only (livecore ImLite, ImChatManager).
package com.tencent.imsdk;

public class TIMGroupTipsElem extends TIMElem {
    private final String groupId;

    public TIMGroupTipsElem(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupId() {
        return groupId;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.GroupTips;
    }
}
