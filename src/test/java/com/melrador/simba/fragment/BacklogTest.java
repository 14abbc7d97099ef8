package com.melrador.simba.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melrador.commonlib.utils.TimeIntervalUtil;
import com.melrador.saasapp.R;
import com.melrador.simba.UserSession;
import com.melrador.simba.activity.BacklogDetailActivity;
import com.melrador.simba.activity.MainActivity;
import com.melrador.simba.api.ApiStoreKt;
import com.melrador.simba.api.domain.AddBacklogRequest;
import com.melrador.simba.greendao.ContactUser;
import com.melrador.simba.greendao.sql.BacklogMsgDaoSql;
import com.melrador.simba.greendao.sql.ContactUserDaoSql;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import me.kareluo.ui.PopupMenuView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.backend.BackendServer;
import stubs.im.ImServer;

/** The backlog tab of the main screen and a customer's todo screen, against the seeded todos of zhangwei. */
@Config(qualifiers = "w360dp-h1600dp")
@RunWith(RobolectricTestRunner.class)
public class BacklogTest {
    private static BackendServer backend;
    private static ImServer imServer;

    @BeforeClass
    public static void standIns() throws Exception {
        if (imServer == null) imServer = ImServer.start();
    }

    /**
     * Each test starts from the seeded todos, which the other test changes on the server, and with the tap throttle
     * open: its last tap time outlives a test in this sandbox while the clock starts over.
     */
    @Before
    public void seededBackend() throws Exception {
        if (backend != null) backend.stop();
        backend = BackendServer.start();
        Field lastTap = TimeIntervalUtil.class.getDeclaredField("lastTime");
        lastTap.setAccessible(true);
        lastTap.setLong(null, Long.MIN_VALUE / 2);
    }

    private final UserSession user = new UserSession();

    /** Starts with zhangwei's saved login (signed in at the backend, so the app stays signed in and on IM) and taps the backlog tab once its rows show. */
    private RecyclerView openBacklogTab() throws Exception {
        UserSession.saveLogin(UserSession.signIn());
        user.launch();
        assertTrue(user.next(10_000) instanceof MainActivity);
        user.tap(R.id.tab_backlog);
        RecyclerView list = user.view(R.id.backlog_list);
        assertTrue(user.waitFor(() -> list.getAdapter().getItemCount() == 3 && list.findViewHolderForAdapterPosition(2) != null, 10_000));
        return list;
    }

    /** Runs the main looper, its clock moving on, until the condition holds (the app delays some reloads). */
    private boolean settle(BooleanSupplier condition) throws InterruptedException {
        return user.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        }, 10_000);
    }

    private static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The text each row shows: a todo's content, or the divider's words. */
    private static List<String> texts(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder == null) return texts;
            TextView text = holder.itemView.findViewById(R.id.left_text);
            if (text == null) text = holder.itemView.findViewById(R.id.bubble);
            texts.add(text.getText().toString());
        }
        return texts;
    }

    private JsonObject serverCustomer(String simbaId) {
        for (JsonElement e : backend.data().getAsJsonArray("todos")) {
            if (e.getAsJsonObject().getAsJsonObject("customer").get("simbaId").getAsString().equals(simbaId)) return e.getAsJsonObject();
        }
        throw new AssertionError(simbaId);
    }

    /** Opens the backlog tab, then 王芳's todo screen once her synced todos are stored; gives its list. */
    private RecyclerView openWangsTodos() throws Exception {
        RecyclerView list = openBacklogTab();
        // The customer is in the contact book, as the contact sync leaves it; the synced todos are stored.
        ContactUser wang = new ContactUser();
        wang.setSimbaId("30001");
        wang.setDisplayName("王芳");
        ContactUserDaoSql.INSTANCE.addUser(wang);
        assertTrue(user.waitFor(() -> BacklogMsgDaoSql.INSTANCE.findUndo("30001").size() == 2, 10_000));

        row(list, 0).findViewById(R.id.rl_root).performClick();
        Activity detail = user.next(5_000);
        assertTrue(detail instanceof BacklogDetailActivity);
        return detail.findViewById(R.id.backlog_detail_list);
    }

    @Test
    public void tabListsUndoneCustomersFirstCountsTheirTodosAndChecksOneCustomerAllDone() throws Exception {
        RecyclerView list = openBacklogTab();
        String[] names = {"王芳", "陈静", "刘洋"};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((TextView) row(list, i).findViewById(R.id.chat_title)).getText().toString());
        }
        assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.v_gray).getVisibility());
        TextView badge = user.current().findViewById(R.id.backlog_count);
        assertEquals("3", badge.getText().toString());

        row(list, 1).findViewById(R.id.iv_check).performClick();
        assertTrue(settle(() -> "2".equals(badge.getText().toString())));
        assertTrue(settle(() -> list.findViewHolderForAdapterPosition(1) != null
                && row(list, 1).findViewById(R.id.v_gray).getVisibility() == View.VISIBLE));
        for (JsonElement item : serverCustomer("30002").getAsJsonArray("items")) {
            assertTrue(item.getAsJsonObject().get("done").getAsBoolean());
        }
    }

    @Test
    public void aTodoAddedFromAChatElsewhereArrivesOverImAndShowsInTheTab() throws Exception {
        openBacklogTab();
        TextView badge = user.current().findViewById(R.id.backlog_count);
        assertEquals("3", badge.getText().toString());
        // zhangwei adds 王芳's message to the backlog from the chat on another device.
        assertEquals(1, (int) ApiStoreKt.getBacklogStore().addBacklog(new AddBacklogRequest("m70101a", "30001", "20001", 1)).execute().body().getCode());
        assertTrue(settle(() -> "4".equals(badge.getText().toString())));
        assertEquals(1, BacklogMsgDaoSql.INSTANCE.isAddBacklog("m70101a"));
    }

    @Test
    public void aTodoWhoseTimeComesInAnotherFormatIsStillStoredAndShowsWithoutItsTime() throws Exception {
        serverCustomer("30001").getAsJsonArray("items").get(0).getAsJsonObject().addProperty("createTime", "2026-12-14 10:15:00");
        RecyclerView items = openWangsTodos();
        assertTrue(user.waitFor(() -> texts(items).size() == 4, 10_000));
        int odd = texts(items).indexOf("周五前发客厅效果图");
        assertEquals("", ((TextView) row(items, odd).findViewById(R.id.time)).getText().toString());
        assertTrue(((TextView) row(items, texts(items).indexOf("确认橱柜尺寸")).findViewById(R.id.time)).getText().toString().startsWith("2026.12.15"));
    }

    @Test
    public void customerScreenShowsUndoneThenDoneTodosChecksOneDoneAndDropsOneFromItsMenu() throws Exception {
        RecyclerView items = openWangsTodos();
        assertTrue(user.waitFor(() -> texts(items).equals(Arrays.asList("周五前发客厅效果图", "确认橱柜尺寸", "以下已处理", "回复报价疑问")), 10_000));

        row(items, 0).findViewById(R.id.iv_check).performClick();
        assertTrue(settle(() -> texts(items).equals(Arrays.asList("确认橱柜尺寸", "以下已处理", "回复报价疑问", "周五前发客厅效果图"))));
        assertTrue(serverCustomer("30001").getAsJsonArray("items").get(0).getAsJsonObject().get("done").getAsBoolean());

        // A second later, a long press on the open todo offers its menu; 取消待办 drops it on the server and the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        user.focus();
        row(items, 0).findViewById(R.id.left_text).performLongClick();
        PopupMenuView menu = (PopupMenuView) shadowOf(user.app).getLatestPopupWindow();
        assertEquals("取消待办", menu.getMenuItems().get(1).getTitle());
        ((ViewGroup) menu.getContentView()).getChildAt(1).performClick();
        assertTrue(settle(() -> texts(items).equals(Arrays.asList("以下已处理", "回复报价疑问", "周五前发客厅效果图"))));
        assertEquals(2, serverCustomer("30001").getAsJsonArray("items").size());
    }
}
