package com.melrador.livecore.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.melrador.livecore.ImLite;
import com.melrador.livecore.Lite;
import com.melrador.livecore.Utils;
import com.melrador.livecore.adapter.UserLiveScreenAdapter;
import com.melrador.livecore.config.LiveActivityOptions;
import com.melrador.livecore.config.LiveOptions;
import com.melrador.livecore.config.LogTools;
import com.melrador.livecore.config.RoomOption;
import com.melrador.livecore.config.UserInfo;
import com.melrador.livecore.listener.TICCallback;
import com.melrador.livecore.listener.TICEventListener;
import com.melrador.livecore.listener.TICMessageListener;
import com.melrador.livecore.window.Floating;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.HashMap;
import java.util.List;

/**
 * The live room: enters the TRTC room and its IM group, shows one video tile per user with video,
 * and leaves on the end button. Back keeps the room going behind the floating window, which leads
 * back here through the cached room (USER_ROOM).
 */
public class LiveRoomActivity extends Activity implements TICEventListener, TICMessageListener {
    private static final String TAG = LiveRoomActivity.class.getSimpleName();

    private static final String ROOM_NAME = "roomName";
    private static final String ROOM_ID = "roomId";
    private static final String USER_ID = "userId";
    private static final String USER_SIG = "userSig";
    private static final String AUTO_DESTROY = "autoDestroy";
    private static final String CREATE_TIME = "createTime";

    private UserInfo userInfo;
    private RoomOption roomOption;
    private boolean autoDestroy;
    private UserLiveScreenAdapter adapter;

    public static class Builder {
        private final Context context;
        private String roomName;
        private String roomId;
        private String userId;
        private String userSig;
        private boolean autoDestroy;
        private Long createTime;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder roomName(String roomName) {
            this.roomName = roomName;
            return this;
        }

        public Builder roomId(String roomId) {
            this.roomId = roomId;
            return this;
        }

        public Builder userId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder userSig(String userSig) {
            this.userSig = userSig;
            return this;
        }

        /**
         * Whether ending the live also deletes the room.
         */
        public Builder autoDestroy(boolean autoDestroy) {
            this.autoDestroy = autoDestroy;
            return this;
        }

        public Builder createTime(Long createTime) {
            this.createTime = createTime;
            return this;
        }

        public void start() {
            Intent intent = new Intent(context, LiveRoomActivity.class);
            intent.putExtra(ROOM_NAME, roomName);
            intent.putExtra(ROOM_ID, roomId);
            intent.putExtra(USER_ID, userId);
            intent.putExtra(USER_SIG, userSig);
            intent.putExtra(AUTO_DESTROY, autoDestroy);
            if (createTime != null) {
                intent.putExtra(CREATE_TIME, createTime.longValue());
            }
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }

        /**
         * Opens again the room in progress, as it was cached when it was entered; nothing if none is.
         */
        public void startCache() {
            roomId = Utils.resumeFromCache(context, "USER_ROOM");
            if (TextUtils.isEmpty(roomId)) {
                return;
            }
            roomName = Utils.resumeFromCache(context, "USER_ROOM_NAME");
            userId = Utils.resumeFromCache(context, "USER_ID");
            userSig = Utils.resumeFromCache(context, "USER_SIG");
            autoDestroy = "true".equals(Utils.resumeFromCache(context, "USER_ROOM_AUTO_DESTROY"));
            start();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String roomId = intent.getStringExtra(ROOM_ID);
        String roomName = intent.getStringExtra(ROOM_NAME);
        int room;
        try {
            room = Integer.parseInt(roomId);
        } catch (NumberFormatException e) {
            Toast.makeText(this, "直播间号错误", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        userInfo = new UserInfo(intent.getStringExtra(USER_ID), intent.getStringExtra(USER_SIG));
        roomOption = new RoomOption(room);
        autoDestroy = intent.getBooleanExtra(AUTO_DESTROY, false);
        setContentView(makeContent(roomName));

        Utils.writeToCache(this, "USER_ROOM", roomId);
        Utils.writeToCache(this, "USER_ROOM_NAME", roomName);
        Utils.writeToCache(this, "USER_ID", userInfo.getUserId());
        Utils.writeToCache(this, "USER_SIG", userInfo.getUserSig());
        Utils.writeToCache(this, "USER_ROOM_AUTO_DESTROY", String.valueOf(autoDestroy));
        Floating.sharedInstance().removeWindow();

        Lite.sharedInstance().addEventListener(this);
        ImLite.sharedInstance().addIMMessageListener(this);
        Lite.sharedInstance().getManager().enterRoom(userInfo, roomOption);
        ImLite.sharedInstance().getManager().enterRoom(roomOption, new TICCallback<TIMGroupDetailInfo>() {
            @Override
            public void onSuccess(TIMGroupDetailInfo result) {
                LogTools.i(TAG, "entered room " + roomId);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                Toast.makeText(LiveRoomActivity.this, "进入直播间失败", Toast.LENGTH_SHORT).show();
                leave(false);
            }
        });
        onUserVideoAvailable(userInfo.getUserId(), true);
    }

    private ViewGroup makeContent(String roomName) {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.BLACK);
        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView title = new TextView(this);
        title.setText(roomName);
        title.setTextColor(Color.WHITE);
        title.setTextSize(16);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button end = new Button(this);
        end.setText("结束");
        end.setOnClickListener(v -> confirmEnd());
        bar.addView(end);
        root.addView(bar);
        ViewPager pager = new ViewPager(this);
        adapter = new UserLiveScreenAdapter();
        pager.setAdapter(adapter);
        root.addView(pager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }

    private void event(String key) {
        LiveOptions.EventListener listener = LiveOptions.newInstance().getEventListener();
        if (listener != null) {
            listener.onEvent(key, new HashMap<>());
        }
    }

    private void confirmEnd() {
        event("event_live_room_quit");
        new AlertDialog.Builder(this)
                .setMessage("确定结束直播吗？")
                .setNegativeButton("取消", null)
                .setPositiveButton("结束", (d, w) -> {
                    event("event_live_room_destroy");
                    leave(autoDestroy);
                })
                .show();
    }

    /**
     * Back leaves the room running behind the floating window.
     */
    @Override
    public void onBackPressed() {
        event("event_open_live_window");
        Floating.sharedInstance().showWindow();
        finish();
    }

    private void leave(boolean destroy) {
        Lite.sharedInstance().getManager().quitRoom();
        TICCallback<String> log = new TICCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogTools.i(TAG, "left room " + roomOption.getRoomId());
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                LogTools.e(TAG, "leaving room " + roomOption.getRoomId() + ": " + errCode + " " + errMsg);
            }
        };
        ImLite.sharedInstance().getManager().quitRoom(roomOption, false, log);
        if (destroy) {
            ImLite.sharedInstance().getManager().destroyRoom(roomOption.getRoomId(), log);
            Lite.sharedInstance().getManager().destroyRoom(roomOption.getRoomId(), null);
        }
        closed("直播已结束");
    }

    private void closed(String message) {
        Utils.writeToCache(this, "USER_ROOM", null);
        Floating.sharedInstance().removeWindow();
        LiveActivityOptions.OnLiveRoomListener listener = LiveActivityOptions.getLiveActivityOptions().getLiveRoomListener();
        if (listener != null) {
            listener.quit(message);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        Lite.sharedInstance().removeEventListener(this);
        ImLite.sharedInstance().removeIMMessageListener(this);
        super.onDestroy();
    }

    @Override
    public void onUserVideoAvailable(String userId, boolean isVideoAvailable) {
        if (adapter == null || userId == null) {
            return;
        }
        if (!isVideoAvailable) {
            adapter.removeCloudVideoView(userId);
        } else if (adapter.findCloudVideoView(userId) == null) {
            TXCloudVideoView view = new TXCloudVideoView(this);
            view.setUserId(userId);
            adapter.append(view);
        }
    }

    @Override
    public void onMemberQuit(List<String> userList) {
        for (String userId : userList) {
            onUserVideoAvailable(userId, false);
        }
    }

    @Override
    public void onClassroomDestroy() {
        closed("直播已结束");
    }

    @Override
    public void destroyGroupMessage(TIMElem timElem, TIMMessage timMessage) {
        Toast.makeText(this, "直播已结束", Toast.LENGTH_SHORT).show();
        closed("直播已结束");
    }

    @Override
    public void quitGroupMessage(TIMElem timElem, TIMMessage timMessage) {
        closed("你已被移出直播间");
    }

    @Override
    public void onVideoDisconnect(int code, String msg) {
    }

    @Override
    public void onUserSubStreamAvailable(String userId, boolean isSubStreamAvailable) {
    }

    @Override
    public void onUserAudioAvailable(String userId, boolean isVideoAvailable) {
    }

    @Override
    public void onRecvSEIMsg(String userId, byte[] data) {
    }

    @Override
    public void onMemberJoin(List<String> userList) {
    }

    @Override
    public void onSendOfflineRecordInfo(int code, String msg) {
    }

    @Override
    public void onReceivedCustomMessage(String userId, byte[] data) {
    }

    @Override
    public void onReceivedTextMessage(String userId, String data) {
    }

    @Override
    public void onReceivedGroupTextMessage(String groupId, String data) {
    }

    @Override
    public void onReceivedGroupCustomMessage(String groupId, byte[] data) {
    }

    @Override
    public void onReceivedMessage(TIMMessage message) {
    }
}
