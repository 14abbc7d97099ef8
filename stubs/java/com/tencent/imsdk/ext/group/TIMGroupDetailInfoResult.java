// Stand-in for the Tencent IM SDK (com.tencent.imsdk, v4 TIM API), which needs its native libraries
// and Tencent's servers: written from the app's calls only (livecore ImLite, ImChatManager).
package com.tencent.imsdk.ext.group;

/** One group of a getGroupInfo answer: resultCode 0 with the group's details, or the error code. */
public class TIMGroupDetailInfoResult extends TIMGroupDetailInfo {
    private final int resultCode;
    private final String resultInfo;

    public TIMGroupDetailInfoResult(String groupId, TIMGroupDetailInfo info, int resultCode, String resultInfo) {
        super(groupId, info == null ? null : info.getGroupName(), info == null ? null : info.getGroupType(),
                info == null ? null : info.getGroupOwner());
        this.resultCode = resultCode;
        this.resultInfo = resultInfo;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getResultInfo() {
        return resultInfo;
    }
}
