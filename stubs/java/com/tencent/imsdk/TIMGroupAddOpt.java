// Stand-in for the Tencent IM SDK (com.tencent.imsdk, v4 TIM API), which needs its native libraries
// and Tencent's servers: written from the app's calls only (livecore ImLite, ImChatManager).
package com.tencent.imsdk;

/** Join option of a group; with the only option the app uses, any user joins without approval. */
public enum TIMGroupAddOpt {
    TIM_GROUP_ADD_ANY
}
