/*
 * Process-wide singleton around the IM SDK: it sets the SDK up, turns room ids into group ids and
 * passes group system events on to listeners. create(context) must run first, since it builds the
 * inner Manager, initialises the SDK and, through reset, builds the message and group listeners;
 * until then getManager returns null. Manager.login registers those listeners and the status
 * observable with the SDK, and logout unregisters them. System messages that delete, revoke or
 * kick the user from a group go to the message observable and close the floating window.
 */
package com.melrador.livecore;

import android.content.Context;

import com.melrador.livecore.config.LiveOptions;
import com.melrador.livecore.config.LogTools;
import com.melrador.livecore.config.RoomOption;
import com.melrador.livecore.config.UserInfo;
import com.melrador.livecore.listener.TICCallback;
import com.melrador.livecore.listener.TICIMStatusListener;
import com.melrador.livecore.listener.TICMessageListener;
import com.melrador.livecore.observable.TICIMStatusObservable;
import com.melrador.livecore.observable.TICMessageObservable;
import com.melrador.livecore.window.Floating;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMGroupAddOpt;
import com.tencent.imsdk.TIMGroupEventListener;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMGroupSystemElem;
import com.tencent.imsdk.TIMGroupSystemElemType;
import com.tencent.imsdk.TIMGroupTipsElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMSdkConfig;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfoResult;

import java.util.ArrayList;
import java.util.List;

public class ImLite {
    private static final String TAG = ImLite.class.getSimpleName();

    /**
     * An inner, non-static class, so login and logout reach the outer instance's listener fields.
     * Those are the objects reset builds, and create runs reset right after it constructs the
     * Manager.
     */
    public class Manager {
        private int            mAppId;

        Manager(int appId) {
            mAppId = appId;
        }

        /**
         * The numeric room id becomes the group id as its decimal string; for example 1234 becomes
         * "1234". callback is used without a null check here, so it must be non-null. On success
         * it receives null.
         */
        public void destroyRoom(int roomId, final TICCallback<String> callback) {
            LogTools.i(TAG, "destroyRoom roomId:" + roomId);
            String groupId = String.valueOf(roomId);
            TIMGroupManager.getInstance().deleteGroup(groupId, new TIMCallBack() {
                @Override
                public void onError(int i, String s) {
                    LogTools.i(TAG, "destroyRoom onError:" + i + " msg:" + s);
                    callback.onError("imsdk", i, s);
                }

                @Override
                public void onSuccess() {
                    LogTools.i(TAG, "destroyRoom onSuccess");
                    callback.onSuccess(null);
                }
            });
        }

        /**
         * userInfo must be non-null, because it is read before the SDK call. The listeners are
         * registered only when login succeeds. callBack may be null, and failures reach it with
         * the "login failed: " prefix.
         */
        public void login(final UserInfo userInfo, final TICCallback<String> callBack) {
            LogTools.i(TAG, "login userid:" + userInfo.getUserId());
            TIMManager.getInstance().login(userInfo.getUserId(), userInfo.getUserSig(), new TIMCallBack() {
                @Override
                public void onError(int i, String s) {
                    LogTools.i(TAG, "login onError:" + i + " msg:" + s);
                    if (null != callBack)
                        callBack.onError("imsdk", i, "login failed: " + s);
                }

                @Override
                public void onSuccess() {
                    LogTools.i(TAG, "login onSuccess:" + userInfo.getUserId());
                    // The status observable receives user status changes, while the message and
                    // group event listeners are the ones reset built.
                    TIMManager.getInstance().getUserConfig().setUserStatusListener(mImStatusObservable);
                    TIMManager.getInstance().addMessageListener(mTIMListener);
                    TIMManager.getInstance().getUserConfig().setGroupEventListener(mGroupEventListener);
                    if (null != callBack)
                        callBack.onSuccess(null);
                }
            });
        }

        public void logout(final TICCallback<String> callback) {
            LogTools.i(TAG, "logout callback:" + callback);
            TIMManager.getInstance().logout(new TIMCallBack() {
                @Override
                public void onError(int i, String s) {
                    LogTools.i(TAG, "logout onError:" + i + " msg:" + s);
                    if (null != callback)
                            callback.onError("imsdk", i, "logout failed: " + s);
                }

                @Override
                public void onSuccess() {
                    LogTools.i(TAG, "logout onSuccess");
                    if (null != callback)
                        callback.onSuccess(null);
                }
            });
            TIMManager.getInstance().removeMessageListener(mTIMListener);
            TIMManager.getInstance().getUserConfig().setUserStatusListener(null);
            TIMManager.getInstance().getUserConfig().setGroupEventListener(null);
        }

        /**
         * scene 1 chooses the AVChatRoom group type and any other value chooses Public; for
         * example, scene 0 gives Public. The group id is roomId itself and the add option is
         * TIM_GROUP_ADD_ANY. callback may be null.
         */
        public void createRoom(final String roomId, String roomName, final int scene, final TICCallback<String> callback) {
            LogTools.i(TAG, "createRoom roomId:" + roomId + " scene:" + scene + " callback:" + callback);
            final String groupId = String.valueOf(roomId);
            String groupType = "Public";
            if (1 == scene) {
                groupType = "AVChatRoom";
            }
            TIMGroupManager.CreateGroupParam param = new TIMGroupManager.CreateGroupParam(groupType, roomName);
            param.setGroupId(groupId);
            param.setAddOption(TIMGroupAddOpt.TIM_GROUP_ADD_ANY);
            TIMGroupManager.getInstance().createGroup(param, new TIMValueCallBack<String>(){
                @Override
                public void onError(int i, String s) {
                    if (null != callback) {
                        // Error code 10025 is reported as success with roomId, so the caller sees
                        // the same result as a fresh creation; every other code goes through with
                        // source "imsdk".
                        if (10025 == i) {
                            LogTools.i(TAG, "createRoom 10025 onSuccess:" + roomId);
                            callback.onSuccess(roomId);
                        } else {
                            LogTools.i(TAG, "createRoom onError:" + i + " msg:" + s);
                            callback.onError("imsdk", i, s);
                        }
                    }
                }

                @Override
                public void onSuccess(String s) {
                    LogTools.i(TAG, "createRoom onSuccess:" + roomId + " msg:" + s);
                    if (null != callback) {
                        // Success reports the caller's roomId, not the string the SDK passed back.
                        callback.onSuccess(roomId);
                    }
                }
            });
        }

        /**
         * Passes both results straight through; callback must be non-null.
         */
        public void getGroupMembers(String groupId, final TICCallback<List<TIMGroupMemberInfo>> callback) {
            TIMGroupManager.getInstance().getGroupMembers(groupId, new TIMValueCallBack<List<TIMGroupMemberInfo>>() {
                @Override
                public void onError(int i, String s) {
                    callback.onError("imsdk", i, s);
                }

                @Override
                public void onSuccess(List<TIMGroupMemberInfo> timGroupMemberInfos) {
                    callback.onSuccess(timGroupMemberInfos);
                }
            });
        }

        /**
         * Tries the synchronous queryGroupInfo first and answers at once when it returns details.
         * When it returns null, queryRoom asks getGroupInfo for a one-element list and reports the
         * first result it gets back. That result is passed where TIMGroupDetailInfo is expected,
         * so TIMGroupDetailInfoResult must be its subtype. Errors are logged under the "joinRoom"
         * label.
         */
        public void queryRoom(final String groupId, final TICCallback<TIMGroupDetailInfo> callback) {
            TIMGroupManager instance = TIMGroupManager.getInstance();
            TIMGroupDetailInfo detail = instance.queryGroupInfo(groupId);
            if (null == detail) {
                List<String> list = new ArrayList<String>();
                list.add(groupId);
                instance.getGroupInfo(list, new TIMValueCallBack<List<TIMGroupDetailInfoResult>>() {
                    @Override
                    public void onError(int i, String s) {
                        LogTools.i(TAG, "joinRoom onError:" + i + "|" + s);
                        callback.onError("imsdk", i, s);
                    }

                    @Override
                    public void onSuccess(List<TIMGroupDetailInfoResult> timGroupDetailInfoResults) {
                        if (!timGroupDetailInfoResults.isEmpty()) {
                            TIMGroupDetailInfoResult next = timGroupDetailInfoResults.iterator().next();
                            callback.onSuccess(next);
                        }
                    }
                });
            } else {
                callback.onSuccess(detail);
            }
        }

        /**
         * Joins the group named after the room id, and on success or error code 10013 follows up
         * with queryRoom, so callback gets the group details. Other errors are passed on. With
         * compatSaas it also joins groupId + "_chat" (room 42 gives "42" and "42_chat"). Errors
         * from that second join are only logged, but its success runs queryRoom on the chat group
         * with the same callback. The two joins start without waiting for each other.
         */
        public void enterRoom(RoomOption roomOption, final TICCallback<TIMGroupDetailInfo> callback) {
            final String groupId = String.valueOf(roomOption.getRoomId());
            TIMGroupManager instance = TIMGroupManager.getInstance();

            instance.applyJoinGroup(groupId, "board group" + groupId, new TIMCallBack() {
                @Override
                public void onError(int i, String s) {
                    if (null != callback) {
                        // Code 10013 takes the same path as success and goes on to query the
                        // group.
                        if (10013 == i) {
                            LogTools.i(TAG, "joinRoom 10013 onSuccess");
                            queryRoom(groupId, callback);
                        } else {
                            LogTools.i(TAG, "joinRoom onError:" + i + "|" + s);
                            callback.onError("imsdk", i, s);
                        }
                    }
                }

                @Override
                public void onSuccess() {
                    LogTools.i(TAG, "joinRoom onSuccess ");
                    if (null != callback)
                        queryRoom(groupId, callback);
                }
            });

            if (roomOption.compatSaas) {
                final String fGroupId = groupId + "_chat";
                instance.applyJoinGroup(fGroupId, "board group" + fGroupId, new TIMCallBack() {
                    @Override
                    public void onError(int i, String s) {
                        if (null != callback) {
                            if (10013 == i) {
                                LogTools.i(TAG, "joinRoom compatSaas 10013 onSuccess");
                            } else {
                                LogTools.i(TAG, "joinRoom compatSaas onError:" + i + "|" + s);
                            }
                        }
                    }

                    @Override
                    public void onSuccess() {
                        LogTools.i(TAG, "joinRoom compatSaas onSuccess ");
                        if (null != callback)
                            queryRoom(fGroupId, callback);
                    }
                });
            }
        }

        /**
         * A null roomOption only logs an error and returns, and callback is not called. Error code
         * 10009 from the main group is reported as success; other codes go through with source
         * "imsdk".
         */
        public void quitRoom(final RoomOption roomOption, boolean force, final TICCallback<String> callback) {
            LogTools.i(TAG, "quitRoom " + force + "|" + callback);
            if (null == roomOption) {
                LogTools.e(TAG, "quitRoom para Error.");
                return;
            }
            final String groupId = String.valueOf(roomOption.getRoomId());
            TIMGroupManager.getInstance().quitGroup(groupId, new TIMCallBack() {
                @Override
                public void onError(int i, String s) {
                    String err = "quitRoom onError, err:" + i + " msg:" + s;
                    LogTools.e(TAG, err);
                    if (null != callback) {
                        if (10009 == i) {
                            callback.onSuccess(null);
                        } else {
                            callback.onError("imsdk", i, s);
                        }
                    }
                }

                @Override
                public void onSuccess() {
                    if (null != callback)
                        callback.onSuccess(null);
                    LogTools.e(TAG, "quitRoom onSuccess");
                }
            });

            // The chat group is quit through the same callback, so with compatSaas the callback
            // can run once for each group. Errors here are all passed on, with no special case for
            // 10009.
            if (roomOption.compatSaas) {
                final String compatGroupId = groupId + "_chat";
                TIMGroupManager.getInstance().quitGroup(compatGroupId, new TIMCallBack() {
                    @Override
                    public void onError(int i, String s) {
                        String err = "quitRoom compatSaas, err:" + i + " msg:" + s;
                        LogTools.e(TAG, err);
                        if (null != callback)
                            callback.onError("imsdk", i, s);
                    }

                    @Override
                    public void onSuccess() {
                        if (null != callback)
                            callback.onSuccess(null);
                        LogTools.e(TAG, "quitRoom onSuccess compatSaas");
                    }
                });
            }
        }
    }

    /**
     * Read once at construction; create parses its app id.
     */
    private final LiveOptions liveOptions;

    /**
     * Built eagerly when the class loads. The constructor is private, so sharedInstance is the
     * only way to reach the object.
     */
    private static final ImLite instance = new ImLite();

    /**
     * Both listeners are built by reset, registered with the SDK by Manager.login and unregistered
     * by Manager.logout.
     */
    private TIMGroupEventListener mGroupEventListener;
    private TIMMessageListener mTIMListener;
    /**
     * Null until create runs.
     */
    private Manager                manager;
    /**
     * Both observables are set in the constructor and never reassigned in this class, so the add
     * and remove methods work even before create.
     */
    private TICIMStatusObservable  mImStatusObservable;
    private TICMessageObservable mMessageObservable;

    private ImLite() {
        liveOptions = LiveOptions.newInstance();
        manager = null;
        mImStatusObservable = new TICIMStatusObservable();
        mMessageObservable = new TICMessageObservable();
    }

    public void destroy() {
    }

    /**
     * Parses the app id, which throws NumberFormatException if it is not an integer, and builds
     * the Manager. It then initialises the SDK with log printing on, and finally calls reset.
     */
    public void create(Context context) {
        int appId = Integer.parseInt(liveOptions.getAppId());
        manager = new Manager(appId);
        TIMSdkConfig config = new TIMSdkConfig(appId)
                .enableLogPrint(true)
                .setLogLevel(3);
        TIMManager.getInstance().init(context, config);
        // Runs after init, so the listeners exist before any Manager.login can register them.
        reset();
    }

    /**
     * Replaces both listener objects but does not register them with the SDK; only Manager.login
     * does that.
     */
    public void reset() {
        mGroupEventListener = new TIMGroupEventListener(){
            @Override
            public void onGroupTipsEvent(TIMGroupTipsElem elem)
            {
                LogTools.d(TAG, "onGroupTipsEvent:" + elem.getGroupId());
            }
        };
        mTIMListener = new TIMMessageListener() {
            @Override
            public boolean onNewMessages(List<TIMMessage> msg) {
                for (TIMMessage timMessage : msg) {
                    // Only messages from System conversations are inspected; all other messages in
                    // the batch are skipped.
                    if (timMessage.getConversation().getType() == TIMConversationType.System) {
                        handleGroupSystemMessage(timMessage);
                    }
                }
                // Returns false for every batch, whether or not any message was handled.
                return false;
            }
        };
    }

    /**
     * Walks every element of the message and acts only on GroupSystem elements. The delete and
     * revoke subtypes go to destroyGroupMessage and the kick subtype goes to quitGroupMessage, and
     * each of these also removes the floating window. Other subtypes are ignored. A message with
     * several matching elements triggers the handling once per element.
     */
    private void handleGroupSystemMessage(TIMMessage timMessage) {
        for (int i = 0; i < timMessage.getElementCount(); i ++) {
            TIMElem element = timMessage.getElement(i);
            switch (element.getType()) {
                case GroupSystem:
                    TIMGroupSystemElem groupSystemElem = (TIMGroupSystemElem) element;
                    TIMGroupSystemElemType groupType = groupSystemElem.getSubtype();
                    if (groupType == TIMGroupSystemElemType.TIM_GROUP_SYSTEM_DELETE_GROUP_TYPE || groupType == TIMGroupSystemElemType.TIM_GROUP_SYSTEM_REVOKE_GROUP_TYPE) {
                        mMessageObservable.destroyGroupMessage(groupSystemElem, timMessage);
                        Floating.sharedInstance().removeWindow();
                    }
                    else if (groupType == TIMGroupSystemElemType.TIM_GROUP_SYSTEM_KICK_OFF_FROM_GROUP_TYPE) {
                        mMessageObservable.quitGroupMessage(groupSystemElem, timMessage);
                        Floating.sharedInstance().removeWindow();
                    }
                    break;
            }
        }
    }

    /**
     * Status events reach these listeners only after a successful login, because that is where the
     * observable is registered with the SDK.
     */
    public void addIMStatusListener(TICIMStatusListener listener)
    {
        if(mImStatusObservable != null)
        {
            mImStatusObservable.add(listener);
        }
    }

    public void removeIMStatusListener(TICIMStatusListener listener)
    {
        if(mImStatusObservable != null)
        {
            mImStatusObservable.remove(listener);
        }
    }

    /**
     * These listeners receive the group delete, revoke and kick notifications forwarded by
     * handleGroupSystemMessage.
     */
    public void addIMMessageListener(TICMessageListener listener)
    {
        if(mMessageObservable != null)
        {
            mMessageObservable.add(listener);
        }
    }

    public void removeIMMessageListener(TICMessageListener listener)
    {
        if(mMessageObservable != null)
        {
            mMessageObservable.remove(listener);
        }
    }

    public static ImLite sharedInstance() {
        return instance;
    }

    /**
     * Returns null until create has run.
     */
    public Manager getManager() {
        return manager;
    }
}
