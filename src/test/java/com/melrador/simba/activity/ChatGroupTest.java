package com.melrador.simba.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melrador.im.activity.ChatActivity;
import com.melrador.saasapp.R;
import com.melrador.simba.UserSession;
import com.melrador.simba.greendao.ChatSessionEntity;

import java.util.ArrayList;
import java.util.List;


import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.backend.BackendServer;
import stubs.im.ImServer;

/** Group chat members and the session search on zhangwei's saved login, against the backend stand-in. */
@Config(qualifiers = "w360dp-h1600dp")
@RunWith(RobolectricTestRunner.class)
public class ChatGroupTest {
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

    /** Launches the app on zhangwei's saved login and returns the main screen once the IM client is logged in. */
    private Activity main() throws Exception {
        UserSession.saveLogin(UserSession.signIn());
        Activity main = user.launchToMain();
        return main;
    }


    private static List<String> texts(RecyclerView list, int id) {
        List<String> found = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(id);
            if (text != null) found.add(text.getText().toString());
        }
        return found;
    }

    @Test
    public void theGroupChatsMenuShowsTheGroupsMembers() throws Exception {
        Activity main = main();
        ChatActivity.Companion.start(main, new ChatSessionEntity("70201", "20001", "80001", "", "王芳家装修群", "", 1, 0),
                null, null, null, null, null);
        assertTrue(user.next(5_000) instanceof ChatActivity);
        user.tap(R.id.title_menu);
        Activity detail = user.next(5_000);
        assertTrue(detail instanceof ChatGroupDetailActivity);
        assertEquals("王芳家装修群", ((TextView) detail.findViewById(R.id.group_title)).getText().toString());
        RecyclerView members = detail.findViewById(R.id.rv_list);
        assertTrue(user.waitFor(() -> texts(members, R.id.name).size() == 3, 5_000));
        assertEquals(List.of("张伟", "李娜", "王芳"), texts(members, R.id.name));
    }

    @Test
    public void aGroupOfTheListOpensItsGroupChat() throws Exception {
        Activity main = main();
        Activity groups = user.open(new Intent(main, ChatGroupActivity.class));
        RecyclerView list = groups.findViewById(R.id.chat_list);
        assertTrue(user.waitFor(() -> texts(list, R.id.chat_title).equals(List.of("王芳家装修群")), 5_000));
        list.getChildAt(0).performClick();
        Activity chat = user.next(5_000);
        assertTrue(chat instanceof ChatActivity);
        ChatSessionEntity session = (ChatSessionEntity) chat.getIntent().getSerializableExtra("chat");
        assertEquals("80001", session.getToImAccount());
        assertTrue(session.isGroupChat());
    }

    @Test
    public void aFoundSessionOpensItsChat() throws Exception {
        Activity main = main();
        Activity search = user.open(new Intent(main, ChatSessionSearchActivity.class));
        EditText bar = search.findViewById(R.id.search_bar);
        bar.setText("李");
        bar.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView sessions = search.findViewById(R.id.rv_session);
        assertTrue(user.waitFor(() -> texts(sessions, R.id.chat_title).equals(List.of("李娜")), 5_000));
        // A name that no session has shows the empty row in place of the rows found before, and a search again finds her.
        bar.setText("不存在的人");
        bar.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(user.waitFor(() -> texts(sessions, R.id.empty_tv).equals(List.of("未找到相关结果")) && texts(sessions, R.id.chat_title).isEmpty(), 5_000));
        bar.setText("李");
        bar.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(user.waitFor(() -> texts(sessions, R.id.chat_title).equals(List.of("李娜")) && texts(sessions, R.id.empty_tv).isEmpty(), 5_000));
        sessions.getChildAt(0).performClick();
        Activity chat = user.next(5_000);
        assertTrue(chat instanceof ChatActivity);
        assertEquals("20002", ((ChatSessionEntity) chat.getIntent().getSerializableExtra("chat")).getToImAccount());
    }
}
