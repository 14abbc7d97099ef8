package com.melrador.simba.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melrador.im.activity.ChatActivity;
import com.melrador.livecore.activity.LiveRoomActivity;
import com.melrador.saasapp.R;
import com.melrador.simba.ConfigurationKt;
import com.melrador.simba.UserSession;
import com.melrador.simba.fragment.MessageInputTypesFragment;
import com.melrador.simba.greendao.sql.ContactUserDaoSql;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.backend.BackendServer;
import stubs.im.ImServer;

/** Live rooms of zhangwei's saved login: starting one for a customer with a picked designer, its card in her chat, and the history of them. */
@Config(qualifiers = "w360dp-h1600dp")
@RunWith(RobolectricTestRunner.class)
public class LiveTest {
    private static BackendServer backend;
    private static ImServer imServer;
    private final UserSession user = new UserSession();

    /** Each test starts from the seeded rooms, signed in at the backend as the login screen does, with the login saved. */
    @Before
    public void signedIn() throws Exception {
        if (backend != null) backend.stop();
        backend = BackendServer.start();
        if (imServer == null) imServer = ImServer.start();
        String token = UserSession.signIn();
        UserSession.saveLogin(token);
        // The app keeps the token that an earlier test's start took from its saved login; this backend knows only the new one.
        ConfigurationKt.setAUTH_TOKEN(token);
    }

    @After
    public void closeTheApp() {
        user.close();
    }

    /** The text of this view in each row of the list, while all rows are laid out. */
    private static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            if (row == null) return texts;
            texts.add(((TextView) row.itemView.findViewById(id)).getText().toString());
        }
        return texts;
    }

    @Test
    public void aPickedDesignerIsInvitedToTheLiveRoomStartedForTheCustomer() throws Exception {
        // The chat's "+" panel starts the picker with the customer's userId.
        Activity picker = user.open(new Intent(user.app, SelectDesignActivity.class).putExtra(SelectDesignActivity.CUSTOMER_USERID, "40001"));
        RecyclerView list = picker.findViewById(R.id.custom_rv);
        // The customer's own solution designer leads; the others follow by pinyin.
        assertTrue(user.waitFor(() -> texts(list, R.id.designer_name).equals(Arrays.asList("周婷", "陈晨", "刘畅", "王磊")), 10_000));
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("方案：翠湖天地现代简约方案", ((TextView) ((LinearLayout) first.findViewById(R.id.user_project_ll)).getChildAt(0)).getText().toString());

        first.performClick();
        user.tap(R.id.title_submit);
        user.tap(R.id.dialog_ok);
        Activity room = user.next(10_000);
        assertTrue(room instanceof LiveRoomActivity);
        assertEquals("王芳的直播间", room.getIntent().getStringExtra("roomName"));
        assertTrue(picker.isFinishing());
        JsonArray rooms = backend.data().getAsJsonArray("liveRooms");
        JsonObject started = rooms.get(rooms.size() - 1).getAsJsonObject();
        assertEquals(room.getIntent().getStringExtra("roomId"), started.get("liveRoomNum").getAsString());
        assertEquals("[\"80001\"]", started.get("designerIds").toString());
        assertTrue(started.has("createTime"));
    }

    /** Started from 王芳's chat (its "+" panel), the room's card comes over IM into her chat, and tapping it reopens the room. */
    @Test
    public void aStartedRoomsCardShowsInTheCustomersChatAndReopensTheRoom() throws Exception {
        Activity main = user.launchToMain();
        user.tap(R.id.tab_contact);
        assertTrue(user.waitFor(() -> ContactUserDaoSql.INSTANCE.findOne("30001") != null, 10_000));
        user.tap(R.id.tab_message);
        RecyclerView sessions = main.findViewById(R.id.chat_list);
        assertTrue(user.waitFor(() -> FilePickerTest.rowWith(sessions, R.id.chat_title, "王芳") != null, 10_000));
        FilePickerTest.rowWith(sessions, R.id.chat_title, "王芳").performClick();
        Activity chat = user.next(5_000);
        assertTrue(chat instanceof ChatActivity);
        user.tap(R.id.bt_more);
        RecyclerView board = FilePickerTest.list(chat, MessageInputTypesFragment.class, R.id.message_board);
        assertTrue(user.waitFor(() -> FilePickerTest.rowWith(board, R.id.bubble, "直播") != null, 5_000));
        FilePickerTest.rowWith(board, R.id.bubble, "直播").performClick();
        Activity picker = user.next(5_000);
        assertTrue(picker instanceof SelectDesignActivity);
        RecyclerView designers = picker.findViewById(R.id.custom_rv);
        assertTrue(user.waitFor(() -> designers.findViewHolderForAdapterPosition(0) != null, 10_000));
        designers.findViewHolderForAdapterPosition(0).itemView.performClick();
        user.tap(R.id.title_submit);
        user.tap(R.id.dialog_ok);
        Activity room = user.next(10_000);
        assertTrue(room instanceof LiveRoomActivity);
        room.onBackPressed();

        RecyclerView messages = chat.findViewById(R.id.chat_message_list);
        assertTrue(user.waitFor(() -> FilePickerTest.rowWith(messages, R.id.right_link_title, "王芳的直播间") != null, 10_000));
        FilePickerTest.rowWith(messages, R.id.right_link_title, "王芳的直播间").findViewById(R.id.bubble_right).performClick();
        Activity again = user.next(10_000);
        assertTrue(again instanceof LiveRoomActivity);
        assertEquals(room.getIntent().getStringExtra("roomId"), again.getIntent().getStringExtra("roomId"));
    }

    @Test
    public void historyListsOnlyMyStartedRoomsNewestFirst() throws Exception {
        Activity history = user.open(new Intent(user.app, LiveHistoryActivity.class));
        RecyclerView list = history.findViewById(R.id.normal_rv);
        assertTrue(user.waitFor(() -> texts(list, R.id.live_name).equals(Arrays.asList("刘洋", "王芳")), 10_000));
        assertEquals(Arrays.asList("2026-12-12 10:30:00", "2026-12-10 14:00:00"), texts(list, R.id.live_data));
        assertEquals(Arrays.asList("18分40秒", "32分15秒"), texts(list, R.id.live_time));
    }
}
