package com.melrador.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melrador.im.activity.ChatActivity;
import com.melrador.im.activity.SearchSessionFrg;
import com.melrador.im.activity.SelectSessionActivity;
import com.melrador.imcore.client.im.common.Command;
import com.melrador.saasapp.R;
import com.melrador.simba.UserSession;
import com.melrador.simba.greendao.sql.ContactUserDaoSql;
import com.melrador.simba.widget.ListDialog;
import com.zhihu.matisse.internal.ui.widget.CheckRadioView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import me.kareluo.ui.OptionMenu;
import me.kareluo.ui.PopupMenuView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.BackendServer;
import stubs.backend.BackendServer.Reply;
import stubs.im.ImServer;

/** The long-press menu of a chat message (recall, add to the backlog, forward, also to a colleague searched) on zhangwei's saved login. */
@Config(qualifiers = "w360dp-h1600dp")
@RunWith(RobolectricTestRunner.class)
public class ChatMenuTest {
    private static BackendServer backend;
    private static ImServer imServer;

    @BeforeClass
    public static void standIns() throws Exception {
        backend = BackendServer.start();
        if (imServer == null) imServer = ImServer.start();
    }

    private final UserSession user = new UserSession();
    private RecyclerView messages;

    @After
    public void closeTheApp() {
        user.close();
    }

    /** Launches the app on zhangwei's saved login and, once the contacts tab has synced the customers, opens the chat of this name from the messages tab. */
    private void chat(String name) throws Exception {
        UserSession.saveLogin(UserSession.signIn());
        Activity main = user.launchToMain();
        // The contacts tab syncs the customers that a search finds on the phone.
        user.tap(R.id.tab_contact);
        assertTrue(user.waitFor(() -> !ContactUserDaoSql.INSTANCE.findUserByStr("李").isEmpty(), 10_000));
        user.tap(R.id.tab_message);
        RecyclerView sessions = main.findViewById(R.id.chat_list);
        assertTrue(user.waitFor(() -> row(sessions, R.id.chat_title, name) != null, 10_000));
        row(sessions, R.id.chat_title, name).performClick();
        Activity chat = user.next(5_000);
        assertTrue(chat instanceof ChatActivity);
        messages = chat.findViewById(R.id.chat_message_list);
        user.focus();
    }

    /** The row of the list whose view of this id shows this text, or null. */
    private static View row(RecyclerView list, int id, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = list.getChildAt(i).findViewById(id);
            if (view != null && view.getVisibility() == View.VISIBLE && text.equals(view.getText().toString())) return list.getChildAt(i);
        }
        return null;
    }

    /** Long-presses the message of this text (side: R.id.left_text or R.id.right_text) and taps this item of its menu. */
    private void menu(int side, String text, String item) throws Exception {
        assertTrue(user.waitFor(() -> row(messages, side, text) != null, 10_000));
        row(messages, side, text).findViewById(side).performLongClick();
        PopupMenuView menu = (PopupMenuView) shadowOf(user.app).getLatestPopupWindow();
        List<String> titles = new ArrayList<>();
        for (OptionMenu m : menu.getMenuItems()) titles.add(m.getTitle().toString());
        assertTrue(titles.toString(), titles.contains(item));
        ((ViewGroup) menu.getContentView()).getChildAt(titles.indexOf(item)).performClick();
    }

    /** lina's next chat frame whose message is of this type. */
    private static JsonObject next(ChatTest.Peer lina, int msgType) throws Exception {
        while (true) {
            JsonObject body = lina.read(Command.COMMAND_CHAT_REQ).getAsJsonObject("data");
            if (body.get("msgType").getAsInt() == msgType) return body;
        }
    }

    @Test
    public void aSentTextIsRecalledOnBothSides() throws Exception {
        chat("李娜");
        try (ChatTest.Peer lina = new ChatTest.Peer("20002", "im-token-20002")) {
            ((EditText) user.view(R.id.message_input_et)).setText("这条发错了");
            user.tap(R.id.send_bt);
            String id = next(lina, 1).get("id").getAsString();
            assertTrue(user.waitFor(() -> {
                View row = row(messages, R.id.right_text, "这条发错了");
                return row != null && ((TextView) row.findViewById(R.id.right_time)).getText().toString().startsWith("[未读]");
            }, 10_000));
            menu(R.id.right_text, "这条发错了", "撤回");
            // The server takes the recall before it reaches lina.
            assertTrue(user.waitFor(() -> ImServer.sent(id).has("withdrawn"), 10_000));
            assertEquals(id, next(lina, 10002).getAsJsonObject("extras").get("regetMsgId").getAsString());
        }
        assertTrue(user.waitFor(() -> row(messages, R.id.tip_tv, "你撤回了一条消息") != null && row(messages, R.id.right_text, "这条发错了") == null, 10_000));
    }

    @Test
    public void aCustomersMessageIsAddedToTheBacklog() throws Exception {
        chat("王芳");
        menu(R.id.left_text, "客厅吊顶想改成石膏线", "添加待办");
        assertTrue(user.waitFor(() -> row(messages, R.id.left_text, "客厅吊顶想改成石膏线").findViewById(R.id.tv_backlog_status_left).getVisibility() == View.VISIBLE, 10_000));
        assertEquals("成功添加到待办", ShadowToast.getTextOfLatestToast());
        // zhangwei's todos of 王芳 come first in the seeded data; the new item is the last of them.
        JsonArray items = backend.data().getAsJsonArray("todos").get(0).getAsJsonObject().getAsJsonArray("items");
        JsonObject added = items.get(items.size() - 1).getAsJsonObject();
        assertEquals("m70101a", added.get("messageId").getAsString());
        assertEquals("客厅吊顶想改成石膏线", added.get("content").getAsString());
    }

    @Test
    public void aMessageAlreadyInTheBacklogIsRefused() throws Exception {
        chat("王芳");
        menu(R.id.left_text, "图纸我看过了", "添加待办");
        assertTrue(user.waitFor(() -> "成功添加到待办".equals(ShadowToast.getTextOfLatestToast()), 10_000));
        menu(R.id.left_text, "图纸我看过了", "添加待办");
        assertTrue(user.waitFor(() -> "该消息已添加待办".equals(ShadowToast.getTextOfLatestToast()), 10_000));
        JsonArray items = backend.data().getAsJsonArray("todos").get(0).getAsJsonObject().getAsJsonArray("items");
        int held = 0;
        for (JsonElement item : items) if (item.getAsJsonObject().get("messageId").getAsString().equals("m70101b")) held++;
        assertEquals(1, held);
    }

    @Test
    public void aCustomersMessageIsForwardedToAColleague() throws Exception {
        Activity select = forwardScreen();
        assertTrue(select instanceof SelectSessionActivity);
        RecyclerView sessions = select.findViewById(R.id.normal_rv);
        assertTrue(user.waitFor(() -> row(sessions, R.id.tv_title, "李娜") != null, 10_000));
        row(sessions, R.id.tv_title, "李娜").performClick();
        sendToLina(select);
    }

    @Test
    public void aColleagueFoundInTheForwardScreenGetsTheMessage() throws Exception {
        Activity select = forwardScreen();
        RecyclerView found = search(select, "李");
        assertTrue(user.waitFor(() -> row(found, R.id.inner_display_name, "李娜") != null, 10_000));
        row(found, R.id.inner_display_name, "李娜").findViewById(R.id.inner_user_root).performClick();
        sendToLina(select);
    }

    /** Types this text into the forward screen's search box, taps search and gives the result list. */
    private static RecyclerView search(Activity select, String text) {
        EditText box = select.findViewById(R.id.session_search);
        box.setText(text);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Fragment search = ((FragmentActivity) select).getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SearchSessionFrg).findFirst().get();
        return search.requireView().findViewById(R.id.normal_rv);
    }

    /** The forward screen of 王芳's message. */
    private Activity forwardScreen() throws Exception {
        chat("王芳");
        menu(R.id.left_text, "客厅吊顶想改成石膏线", "转发");
        return user.next(5_000);
    }

    /** Starts the backend afresh (its seeded data, every endpoint answering) after a test made one fail. */
    private static void restartBackend() throws Exception {
        backend.stop();
        backend = BackendServer.start();
    }

    @Test
    public void aSecondSearchStartedBeforeTheFirstEndsShowsItsResultsAlone() throws Exception {
        Activity select = forwardScreen();
        search(select, "李");
        RecyclerView found = search(select, "王");
        assertTrue(user.waitFor(() -> row(found, R.id.display_name, "王芳") != null, 10_000));
        user.waitFor(() -> false, 1_000); // time for the first search to show what it would
        assertEquals(null, row(found, R.id.display_name, "李强"));
        assertEquals(null, row(found, R.id.inner_display_name, "李娜"));
        int shown = 0;
        for (int i = 0; i < found.getChildCount(); i++) if (found.getChildAt(i).findViewById(R.id.display_name) != null) shown++;
        assertEquals(1, shown);
    }

    @Test
    public void aFailedColleagueQueryStillListsTheCustomersFound() throws Exception {
        Activity select = forwardScreen();
        backend.route("POST", BackendServer.GW + "simba-user/simbauser/queryColleagueByPram", r -> Reply.status(502, "Bad Gateway"));
        try {
            RecyclerView found = search(select, "李");
            assertTrue(user.waitFor(() -> row(found, R.id.display_name, "李强") != null, 10_000));
        } finally {
            restartBackend();
        }
    }

    private static boolean picked(View row, int check) {
        return row != null && ((CheckRadioView) row.findViewById(check)).isChecked();
    }

    /** Taps the found row of this name where its root view (rootId) takes the tap, and waits until its check shows it picked. */
    private void pickFound(RecyclerView found, int nameId, String name, int rootId, int checkId) throws Exception {
        assertTrue(user.waitFor(() -> row(found, nameId, name) != null, 10_000));
        row(found, nameId, name).findViewById(rootId).performClick();
        assertTrue(user.waitFor(() -> picked(row(found, nameId, name), checkId), 5_000));
    }

    @Test
    public void aPickedColleagueShowsPickedWhenFoundAgain() throws Exception {
        Activity select = forwardScreen();
        RecyclerView found = search(select, "李");
        pickFound(found, R.id.inner_display_name, "李娜", R.id.inner_user_root, R.id.crv_inner);
        search(select, "李");
        user.waitFor(() -> false, 1_000); // time for the search to show its results
        assertTrue(picked(row(found, R.id.inner_display_name, "李娜"), R.id.crv_inner));
    }

    @Test
    public void aCustomerTakenOffTheSendBarShowsUnpicked() throws Exception {
        Activity select = forwardScreen();
        RecyclerView found = search(select, "王");
        pickFound(found, R.id.display_name, "王芳", R.id.user_root, R.id.crv_user);
        RecyclerView bar = select.findViewById(R.id.session_name_rv);
        bar.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, bar.getAdapter().getItemCount());
        assertFalse(picked(row(found, R.id.display_name, "王芳"), R.id.crv_user));
    }

    @Test
    public void theSendChoiceClosesWhenTheDeviceTurns() throws Exception {
        Activity select = forwardScreen();
        RecyclerView sessions = select.findViewById(R.id.normal_rv);
        assertTrue(user.waitFor(() -> row(sessions, R.id.tv_title, "李娜") != null, 10_000));
        row(sessions, R.id.tv_title, "李娜").performClick();
        user.tap(R.id.title_submit);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Activity turned = user.rotate();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(turned instanceof SelectSessionActivity);
        assertTrue(((FragmentActivity) turned).getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof ListDialog));
        // The screen's four lists, once.
        assertEquals(4, ((FragmentActivity) turned).getSupportFragmentManager().getFragments().stream().filter(f -> f.getId() == R.id.session_frgs).count());
    }

    /** Sends the forward screen's pick (lina) and checks she gets the message and the screen closes. */
    private void sendToLina(Activity select) throws Exception {
        user.tap(R.id.title_submit);
        try (ChatTest.Peer lina = new ChatTest.Peer("20002", "im-token-20002")) {
            user.tap(R.id.dialog_ok);
            JsonObject got = next(lina, 1);
            assertEquals("客厅吊顶想改成石膏线", got.get("content").getAsString());
            assertEquals("20001", got.get("from").getAsString());
            assertEquals("70001", got.get("sessionId").getAsString());
        }
        // The screen closes a second and a half after the server took the forward.
        assertTrue(user.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return select.isFinishing();
        }, 10_000));
        assertEquals("转发成功", ShadowToast.getTextOfLatestToast());
    }
}
