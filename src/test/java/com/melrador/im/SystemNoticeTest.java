package com.melrador.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.melrador.im.activity.ChatActivity;
import com.melrador.manager.activity.DCloudApp;
import com.melrador.saasapp.R;
import com.melrador.simba.UserSession;
import com.melrador.simba.activity.MainActivity;
import com.melrador.simba.greendao.ChatSessionEntity;

import java.util.Map;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.BackendServer;
import stubs.im.ImServer;

/** A system notice of the 系统通知 chat, tapped on zhangwei's saved login, opens its page in the DCloud host. */
@Config(qualifiers = "w360dp-h1600dp")
@RunWith(RobolectricTestRunner.class)
public class SystemNoticeTest {
    private static ImServer imServer;

    @BeforeClass
    public static void standIns() throws Exception {
        BackendServer.start();
        if (imServer == null) imServer = ImServer.start();
    }

    private final UserSession user = new UserSession();

    @After
    public void closeTheApp() {
        user.close();
    }

    /** Launches the app on zhangwei's saved login and returns the main screen once it is logged into IM. */
    private Activity main() throws Exception {
        UserSession.saveLogin(UserSession.signIn());
        Activity main = user.launchToMain();
        return main;
    }

    /** Opens the 系统通知 chat from the messages tab, taps the notice of this title and returns the page it opens. */
    private Activity tapNotice(String title) throws Exception {
        RecyclerView sessions = main().findViewById(R.id.chat_list);
        assertTrue(user.waitFor(() -> row(sessions, R.id.chat_title, "系统通知") != null, 10_000));
        row(sessions, R.id.chat_title, "系统通知").performClick();
        Activity chat = user.next(5_000);
        assertTrue(chat instanceof ChatActivity);
        RecyclerView messages = chat.findViewById(R.id.chat_message_list);
        assertTrue(user.waitFor(() -> row(messages, R.id.tv_system_title, title) != null, 10_000));
        row(messages, R.id.tv_system_title, title).findViewById(R.id.left_view).performClick();
        Activity page = user.next(5_000);
        assertTrue(String.valueOf(page), page instanceof DCloudApp);
        return page;
    }

    /** The row of the list whose view of this id shows this text, or null. */
    private static View row(RecyclerView list, int id, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = list.getChildAt(i).findViewById(id);
            if (view != null && view.getVisibility() == View.VISIBLE && text.equals(view.getText().toString())) return list.getChildAt(i);
        }
        return null;
    }

    /** A notice of the system account over IM posts a notification; tapping it opens the 系统通知 chat (asked of session/create). */
    @Test
    public void aSystemNotificationOpensTheSystemChat() throws Exception {
        main();
        JsonObject notice = new JsonObject(), extras = new JsonObject();
        extras.addProperty("source", 3);
        extras.addProperty("title", "工单派发");
        extras.addProperty("content", "刘洋的工单已派给你");
        notice.addProperty("id", "m-system-push");
        notice.addProperty("from", "-10000");
        notice.addProperty("to", "20001");
        notice.addProperty("msgType", 9999);
        notice.addProperty("chatType", 6);
        notice.addProperty("cmd", 11);
        notice.addProperty("msgOrigin", 1);
        notice.addProperty("sendDirect", 0);
        notice.addProperty("createTime", System.currentTimeMillis());
        notice.add("extras", extras);
        ImServer.push("20001", notice);
        NotificationManager notifications = (NotificationManager) user.app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(user.waitFor(() -> !shadowOf(notifications).getAllNotifications().isEmpty(), 10_000));
        shadowOf(notifications).getAllNotifications().get(0).contentIntent.send();
        assertTrue(user.next(5_000) instanceof MainActivity);
        Activity temp = user.next(5_000);
        assertEquals("system", temp.getIntent().getStringExtra("type"));
        Activity chat = user.next(10_000);
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()), chat instanceof ChatActivity);
        assertEquals("系统通知", ((ChatSessionEntity) chat.getIntent().getSerializableExtra("chat")).getSessionName());
        RecyclerView messages = chat.findViewById(R.id.chat_message_list);
        assertTrue(user.waitFor(() -> row(messages, R.id.tv_system_title, "退款审批") != null, 10_000));
    }

    @Test
    public void anApprovalNoticeOpensTheApprovalPageWithTheDingUserId() throws Exception {
        Activity page = tapNotice("退款审批");
        assertEquals("./workspace/to-do-refund.html", page.getIntent().getStringExtra("uri"));
        Map<?, ?> extras = (Map<?, ?>) page.getIntent().getSerializableExtra("extras");
        assertEquals("ding-zhangwei-01", extras.get("dingUserId"));
        assertEquals("PA2026120101", extras.get("payApplyId"));
        assertEquals(6, extras.get("payApplyType"));
    }

    @Test
    public void aWorkOrderNoticeOpensTheSheetDetail() throws Exception {
        Activity page = tapNotice("工单提醒");
        assertEquals("./home/work-order-info.html", page.getIntent().getStringExtra("uri"));
        Map<?, ?> extras = (Map<?, ?>) page.getIntent().getSerializableExtra("extras");
        assertTrue(String.valueOf(extras.get("paramUrl")).endsWith("/#/sheet-detail/0/10001/WO2026120101/beta"));
    }
}
