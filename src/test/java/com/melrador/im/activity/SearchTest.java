package com.melrador.im.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.melrador.commonlib.utils.PrefUtil;
import com.melrador.container.RNContainerActivity;
import com.melrador.im.fragment.SearchSessionDetailFrg;
import com.melrador.im.fragment.SearchSessionFrg;
import com.melrador.saasapp.R;
import com.melrador.simba.UserSession;
import com.melrador.simba.activity.ContactDetailActivity;
import com.melrador.simba.activity.MainActivity;
import com.melrador.simba.greendao.ChatSessionEntity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.backend.BackendServer;
import stubs.im.ImServer;

/** The message search (消息搜索) of zhangwei from the messages tab, the contacts tab and a colleague's detail, against the stand-ins. */
@Config(qualifiers = "w360dp-h1600dp")
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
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

    /** Signs in as zhangwei through the login screen; on the contacts tab, waits until the synced customers show. */
    private Activity main(boolean contactsTab) throws Exception {
        PrefUtil.Companion.getInstance().putPreferencesVal("tip_init", true);
        PrefUtil.Companion.getInstance().putPreferencesVal("firstGuidSplash_3", false);
        user.launch();
        user.next(10_000);
        ((EditText) user.view(R.id.username)).setText("zhangwei");
        ((EditText) user.view(R.id.password)).setText("simba2024");
        user.tap(R.id.login);
        Activity main = user.next(20_000);
        assertTrue(main instanceof MainActivity);
        if (contactsTab) {
            user.tap(R.id.tab_contact);
            RecyclerView customers = main.findViewById(R.id.custom_rv);
            assertTrue(user.waitFor(() -> row(customers, R.id.tv_name, "王芳") != null, 10_000));
        }
        return main;
    }

    /** Taps this search bar, types the key and presses the keyboard's search key. */
    private Activity search(int bar, String key) throws Exception {
        user.tap(bar);
        Activity search = user.next(5_000);
        assertTrue(search instanceof SearchActivity);
        EditText box = search.findViewById(R.id.search_et);
        box.setText(key);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return search;
    }

    private static View row(RecyclerView list, int id, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = list.getChildAt(i).findViewById(id);
            if (view != null && text.equals(view.getText().toString())) return list.getChildAt(i);
        }
        return null;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The chat session with this account the app opens next. */
    private Intent chatOpened(String to) throws InterruptedException {
        Intent[] chat = new Intent[1];
        assertTrue(user.waitFor(() -> (chat[0] = shadowOf(user.app).getNextStartedActivity()) != null, 10_000));
        assertEquals(ChatActivity.class.getName(), chat[0].getComponent().getClassName());
        assertEquals(to, ((ChatSessionEntity) chat[0].getSerializableExtra("chat")).getToImAccount());
        return chat[0];
    }

    @Test
    public void aKeyFindsTheCustomerAndTheChatHoldingItAndTheCustomerOpensItsDetail() throws Exception {
        main(true);
        RecyclerView results = search(R.id.search_bar, "王").findViewById(R.id.search_rv);
        assertTrue(user.waitFor(() -> row(results, R.id.search_title, "聊天记录") != null && row(results, R.id.display_name, "王芳") != null, 10_000));
        assertTrue(row(results, R.id.search_title, "客户") != null);
        assertEquals("客户王先生的图纸已经发你了", text(row(results, R.id.session_display_name, "李娜"), R.id.session_content));

        row(results, R.id.display_name, "王芳").findViewById(R.id.user_root).performClick();
        Activity detail = user.next(5_000);
        assertTrue(detail instanceof RNContainerActivity);
        assertEquals("40001", detail.getIntent().getStringExtra("userId"));
    }

    @Test
    public void aChatFoundOpensAtTheMessageFound() throws Exception {
        main(false);
        RecyclerView results = search(R.id.search_view, "图纸").findViewById(R.id.search_rv);
        assertTrue(user.waitFor(() -> row(results, R.id.session_display_name, "李娜") != null, 10_000));
        row(results, R.id.session_display_name, "李娜").performClick();
        assertEquals("m70001a", chatOpened("20002").getStringExtra("chatId"));
    }

    @Test
    public void aColleagueFoundOpensTheChatWithHim() throws Exception {
        main(false);
        RecyclerView results = search(R.id.search_view, "李娜").findViewById(R.id.search_rv);
        assertTrue(user.waitFor(() -> row(results, R.id.inner_display_name, "李娜") != null, 10_000));
        assertTrue(row(results, R.id.search_title, "同事") != null);
        row(results, R.id.inner_display_name, "李娜").findViewById(R.id.inner_user_root).performClick();
        chatOpened("20002");
    }

    @Test
    public void aColleaguesDetailSearchesTheirChatAndAMessageOpensIt() throws Exception {
        main(true);
        user.tap(R.id.custom_inner);
        RecyclerView tree = user.next(5_000).findViewById(R.id.normal_rv);
        assertTrue(user.waitFor(() -> row(tree, R.id.mine_project_name, "客服中心 (1)") != null, 10_000));
        row(tree, R.id.mine_project_name, "客服中心 (1)").findViewById(R.id.item_project_root).performClick();
        assertTrue(user.waitFor(() -> row(tree, R.id.inner_user_name, "李娜") != null, 10_000));
        row(tree, R.id.inner_user_name, "李娜").findViewById(R.id.inner_user_ll).performClick();
        Activity colleague = user.next(5_000);
        assertTrue(colleague instanceof ContactDetailActivity);
        // The history search is bound once the colleague's profile has come.
        assertTrue(user.waitFor(() -> "李娜".equals(((TextView) colleague.findViewById(R.id.name)).getText().toString()), 10_000));

        Activity search = search(R.id.search_user_history, "图纸");
        SearchSessionDetailFrg detail = (SearchSessionDetailFrg) ((FragmentActivity) search).getSupportFragmentManager().getFragments().get(0);
        RecyclerView messages = detail.getMView().findViewById(R.id.normal_rv);
        assertTrue(user.waitFor(() -> row(messages, R.id.message_content, "客户王先生的图纸已经发你了") != null, 10_000));
        assertTrue(row(messages, R.id.search_message_title, "\u201c李娜\u201d的记录") != null);
        row(messages, R.id.message_content, "客户王先生的图纸已经发你了").performClick();
        assertEquals("m70001a", chatOpened("20002").getStringExtra("chatId"));
    }

    @Test
    public void moreChatsListsEveryChatHoldingTheKeyAndOneOpensAtItsMessage() throws Exception {
        main(false);
        Activity search = search(R.id.search_view, "图纸");
        RecyclerView results = search.findViewById(R.id.search_rv);
        assertTrue(user.waitFor(() -> row(results, R.id.tv_more, "更多聊天记录") != null, 10_000));
        assertTrue(row(results, R.id.session_display_name, "孙丽") == null);
        row(results, R.id.tv_more, "更多聊天记录").performClick();
        SearchSessionFrg more = (SearchSessionFrg) ((FragmentActivity) search).getSupportFragmentManager().getFragments().get(1);
        RecyclerView chats = more.getMView().findViewById(R.id.normal_rv);
        assertTrue(user.waitFor(() -> row(chats, R.id.session_display_name, "孙丽") != null, 10_000));
        assertEquals("新图纸什么时候好", text(row(chats, R.id.session_display_name, "孙丽"), R.id.session_content));
        row(chats, R.id.session_display_name, "孙丽").performClick();
        assertEquals("m70006a", chatOpened("30006").getStringExtra("chatId"));
    }

    @Test
    public void aKeyNothingHoldsSaysSo() throws Exception {
        main(false);
        RecyclerView results = search(R.id.search_view, "无此人").findViewById(R.id.search_rv);
        assertTrue(user.waitFor(() -> row(results, R.id.empty_tv, "未搜到“无此人”相关结果") != null, 10_000));
    }
}
