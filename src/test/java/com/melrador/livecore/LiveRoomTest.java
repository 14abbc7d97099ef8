package com.melrador.livecore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrador.livecore.activity.LiveRoomActivity;
import com.melrador.livecore.config.LiveOptions;
import com.melrador.livecore.listener.TICCallback;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfoResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LiveRoomTest {

    /**
     * A designer creates a live room and enters it; back leaves it running behind the floating
     * window, which leads back into it; ending it deletes the room.
     */
    @Test
    public void liveRoomRunsBehindTheFloatingWindowUntilEnded() {
        Application app = RuntimeEnvironment.getApplication();
        List<String> events = new ArrayList<>();
        LiveOptions.Builder.with(app).appId("1400000001").floating()
                .event((key, params) -> events.add(key)).build();
        List<String> results = new ArrayList<>();
        TICCallback<String> result = new TICCallback<String>() {
            @Override
            public void onSuccess(String data) {
                results.add("ok " + data);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                results.add("error " + errCode);
            }
        };
        LiveUtils.login("designer1", "sig-from-backend", result);
        idle();
        LiveUtils.createRoom("123", "Kitchen plan", result);
        idle();
        assertEquals(List.of("ok null", "ok 123"), results);

        new LiveRoomActivity.Builder(app).roomName("Kitchen plan").roomId("123").userId("designer1")
                .userSig("sig-from-backend").autoDestroy(true).start();
        LiveRoomActivity room = Robolectric.buildActivity(LiveRoomActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        idle();
        assertEquals("123", Utils.resumeFromCache(app, "USER_ROOM"));

        room.onBackPressed();
        assertTrue(room.isFinishing());
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        View badge = find((ViewGroup) other.getWindow().getDecorView(), "直播中");
        badge.performClick();
        Intent back = shadowOf(app).getNextStartedActivity();
        assertEquals("123", back.getStringExtra("roomId"));

        room = Robolectric.buildActivity(LiveRoomActivity.class, back).setup().get();
        idle();
        find((ViewGroup) room.getWindow().getDecorView(), "结束").performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(room.isFinishing());
        assertNull(Utils.resumeFromCache(app, "USER_ROOM"));
        assertEquals(List.of("event_open_live_window", "event_live_room_quit", "event_live_room_destroy"), events);
        List<TIMGroupDetailInfoResult> info = new ArrayList<>();
        TIMGroupManager.getInstance().getGroupInfo(Collections.singletonList("123"),
                new TIMValueCallBack<List<TIMGroupDetailInfoResult>>() {
                    @Override
                    public void onError(int code, String desc) {
                    }

                    @Override
                    public void onSuccess(List<TIMGroupDetailInfoResult> r) {
                        info.addAll(r);
                    }
                });
        idle();
        assertNotEquals(0, info.get(0).getResultCode());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
                return v;
            }
            if (v instanceof ViewGroup) {
                View found = find((ViewGroup) v, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
