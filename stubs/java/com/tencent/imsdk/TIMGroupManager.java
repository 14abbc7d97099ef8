// Stand-in for the Tencent IM SDK (com.tencent.imsdk, v4 TIM API), which needs its native libraries
// and Tencent's servers: written from the app's calls only (livecore ImLite, ImChatManager).
// Groups live in this process's memory: created, joined, listed, queried, left and deleted.
package com.tencent.imsdk;

import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfoResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class TIMGroupManager {
    static final int ERR_NOT_MEMBER = 10007;
    static final int ERR_OWNER_CANNOT_QUIT = 10009;
    static final int ERR_GROUP_NOT_FOUND = 10010;
    static final int ERR_ALREADY_MEMBER = 10013;
    static final int ERR_GROUP_ID_IN_USE = 10021;
    static final int ERR_GROUP_ID_USED_BY_YOU = 10025;

    private static final TIMGroupManager instance = new TIMGroupManager();

    private static class Group {
        final TIMGroupDetailInfo info;
        final Set<String> members = Collections.synchronizedSet(new LinkedHashSet<>());

        Group(TIMGroupDetailInfo info) {
            this.info = info;
        }
    }

    private final Map<String, Group> groups = new ConcurrentHashMap<>();

    public static TIMGroupManager getInstance() {
        return instance;
    }

    public static class CreateGroupParam {
        private final String groupType;
        private final String groupName;
        private String groupId;
        private TIMGroupAddOpt addOption = TIMGroupAddOpt.TIM_GROUP_ADD_ANY;

        public CreateGroupParam(String groupType, String groupName) {
            this.groupType = groupType;
            this.groupName = groupName;
        }

        public CreateGroupParam setGroupId(String groupId) {
            this.groupId = groupId;
            return this;
        }

        public CreateGroupParam setAddOption(TIMGroupAddOpt addOption) {
            this.addOption = addOption;
            return this;
        }
    }

    private static String me() {
        return TIMManager.getInstance().getLoginUser();
    }

    public void createGroup(CreateGroupParam param, TIMValueCallBack<String> cb) {
        String me = me();
        if (me == null) {
            TIMManager.post(() -> cb.onError(TIMManager.ERR_SDK_NOT_LOGGED_IN, "not logged in"));
            return;
        }
        String id = param.groupId != null ? param.groupId : "@TGS#" + Long.toHexString(System.nanoTime());
        Group g = new Group(new TIMGroupDetailInfo(id, param.groupName, param.groupType, me));
        Group old = groups.putIfAbsent(id, g);
        if (old != null) {
            boolean mine = me.equals(old.info.getGroupOwner());
            TIMManager.post(() -> cb.onError(mine ? ERR_GROUP_ID_USED_BY_YOU : ERR_GROUP_ID_IN_USE,
                    "group id has been used"));
            return;
        }
        g.members.add(me);
        TIMManager.post(() -> cb.onSuccess(id));
    }

    public void deleteGroup(String groupId, TIMCallBack cb) {
        Group g = groups.get(groupId);
        String me = me();
        if (g == null) {
            TIMManager.post(() -> cb.onError(ERR_GROUP_NOT_FOUND, "group not found"));
        } else if (me == null || !me.equals(g.info.getGroupOwner())) {
            TIMManager.post(() -> cb.onError(ERR_NOT_MEMBER, "only the owner deletes the group"));
        } else {
            groups.remove(groupId);
            TIMManager.post(cb::onSuccess);
        }
    }

    public void applyJoinGroup(String groupId, String reason, TIMCallBack cb) {
        Group g = groups.get(groupId);
        String me = me();
        if (me == null) {
            TIMManager.post(() -> cb.onError(TIMManager.ERR_SDK_NOT_LOGGED_IN, "not logged in"));
        } else if (g == null) {
            TIMManager.post(() -> cb.onError(ERR_GROUP_NOT_FOUND, "group not found"));
        } else if (!g.members.add(me)) {
            TIMManager.post(() -> cb.onError(ERR_ALREADY_MEMBER, "already a group member"));
        } else {
            TIMManager.post(cb::onSuccess);
        }
    }

    public void quitGroup(String groupId, TIMCallBack cb) {
        Group g = groups.get(groupId);
        String me = me();
        if (g == null) {
            TIMManager.post(() -> cb.onError(ERR_GROUP_NOT_FOUND, "group not found"));
        } else if (me == null || !g.members.contains(me)) {
            TIMManager.post(() -> cb.onError(ERR_NOT_MEMBER, "not a group member"));
        } else if (me.equals(g.info.getGroupOwner())) {
            TIMManager.post(() -> cb.onError(ERR_OWNER_CANNOT_QUIT, "the owner cannot quit the group"));
        } else {
            g.members.remove(me);
            TIMManager.post(cb::onSuccess);
        }
    }

    public void getGroupMembers(String groupId, TIMValueCallBack<List<TIMGroupMemberInfo>> cb) {
        Group g = groups.get(groupId);
        if (g == null) {
            TIMManager.post(() -> cb.onError(ERR_GROUP_NOT_FOUND, "group not found"));
            return;
        }
        List<TIMGroupMemberInfo> list = new ArrayList<>();
        synchronized (g.members) {
            for (String m : g.members) {
                list.add(new TIMGroupMemberInfo(m));
            }
        }
        TIMManager.post(() -> cb.onSuccess(list));
    }

    /** The locally known details of a group the user is in, or null. */
    public TIMGroupDetailInfo queryGroupInfo(String groupId) {
        Group g = groups.get(groupId);
        String me = me();
        return g != null && me != null && g.members.contains(me) ? g.info : null;
    }

    public void getGroupInfo(List<String> groupIds, TIMValueCallBack<List<TIMGroupDetailInfoResult>> cb) {
        List<TIMGroupDetailInfoResult> results = new ArrayList<>();
        for (String id : groupIds) {
            Group g = groups.get(id);
            results.add(g != null ? new TIMGroupDetailInfoResult(id, g.info, 0, "")
                    : new TIMGroupDetailInfoResult(id, null, ERR_GROUP_NOT_FOUND, "group not found"));
        }
        TIMManager.post(() -> cb.onSuccess(results));
    }
}
