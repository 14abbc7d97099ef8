package com.melrador.simba.records;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.melrador.commonlib.utils.PrefUtil;
import com.melrador.commonlib.utils.TimeIntervalUtil;
import com.melrador.im.activity.ChatActivity;
import com.melrador.saasapp.R;
import com.melrador.simba.UserSession;
import com.melrador.simba.activity.MainActivity;
import com.melrador.simba.activity.RecordListActivity;
import com.melrador.simba.activity.RecordTabActivity;
import com.melrador.simba.activity.RecordUserActivity;
import com.melrador.simba.fragment.RecordHistoryFrg;
import com.melrador.simba.fragment.RecordInfoFragment;
import com.melrador.simba.greendao.ChatSessionEntity;
import com.melrador.simba.greendao.sql.ContactUserDaoSql;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.backend.BackendServer;
import stubs.im.ImServer;

/**
 * Follow-up records: filling one for an order and seeing it in the order's history; the overview by record type; the
 * latest one over the customer's chat.
 */
@Config(qualifiers = "w360dp-h1600dp")
@RunWith(RobolectricTestRunner.class)
public class RecordsTest {
    private static ImServer imServer;

    /** The backend first: it waits while another test holds its port, and the IM port is then free too. */
    @BeforeClass
    public static void standIns() throws Exception {
        BackendServer.start();
        if (imServer == null) imServer = ImServer.start();
    }

    /** The tap throttle open: its last tap time outlives a test in this sandbox while the clock starts over. */
    @Before
    public void openTapThrottle() throws Exception {
        Field lastTap = TimeIntervalUtil.class.getDeclaredField("lastTime");
        lastTap.setAccessible(true);
        lastTap.setLong(null, Long.MIN_VALUE / 2);
    }

    private final UserSession user = new UserSession();

    @After
    public void close() {
        user.close();
    }

    /** Signs in as zhangwei through the login screen, as ContactsTest does, and returns the main screen. */
    private Activity main() throws Exception {
        PrefUtil.Companion.getInstance().putPreferencesVal("tip_init", true);
        PrefUtil.Companion.getInstance().putPreferencesVal("firstGuidSplash_3", false);
        user.launch();
        user.next(10_000);
        ((EditText) user.view(R.id.username)).setText("zhangwei");
        ((EditText) user.view(R.id.password)).setText("simba2024");
        user.tap(R.id.login);
        Activity main = user.next(20_000);
        assertTrue(main instanceof MainActivity);
        return main;
    }

    /** Runs the main looper, its clock moving on (the record page delays its order picker), until the condition holds. */
    private boolean settle(BooleanSupplier condition) throws InterruptedException {
        return user.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        }, 10_000);
    }

    /** The row of the list (of a fragment's view, once there) whose view of that id shows the text. */
    private static View row(Supplier<View> root, int listId, int id, String text) {
        View parent = root.get();
        RecyclerView list = parent == null ? null : parent.findViewById(listId);
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            TextView view = list.getChildAt(i).findViewById(id);
            if (view != null && view.getText().toString().startsWith(text)) return list.getChildAt(i);
        }
        return null;
    }

    private View waitRow(Supplier<View> root, int listId, int id, String text) throws InterruptedException {
        View[] found = new View[1];
        assertTrue(text, settle(() -> (found[0] = row(root, listId, id, text)) != null));
        return found[0];
    }

    private View tapRow(Supplier<View> root, int listId, int id, String text) throws InterruptedException {
        View row = waitRow(root, listId, id, text);
        row.performClick();
        return row;
    }

    /** How many rows of the list show a view of that id. */
    private static int rows(Object root, int listId, int id) {
        RecyclerView list = root instanceof View ? ((View) root).findViewById(listId) : ((Activity) root).findViewById(listId);
        int n = 0;
        for (int i = 0; i < list.getChildCount(); i++) if (list.getChildAt(i).findViewById(id) != null) n++;
        return n;
    }

    private static Fragment page(Activity tab, Class<? extends Fragment> type, int pageType) {
        for (Fragment f : ((FragmentActivity) tab).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getArguments().getInt("type") == pageType) return f;
        }
        return null;
    }

    @Test
    public void aRecordFilledForAnOrderShowsInThatOrdersHistory() throws Exception {
        Activity main = main();
        RecordTabActivity.Companion.start(main, 50001L, 40001L, null);
        Activity tab = user.next(5_000);
        assertTrue(tab instanceof RecordTabActivity);
        RecordInfoFragment fill = (RecordInfoFragment) page(tab, RecordInfoFragment.class, 0);

        // 王芳 has two orders: the page asks for one, then for the record type, level by level.
        tapRow(() -> fill.getRecordOrder().getView(), R.id.normal_rv, R.id.desc, "5栋2单元302");
        tapRow(() -> fill.getRecordOrderTypeFragment().getView(), R.id.normal_rv, R.id.category_name, "量房");
        tapRow(() -> fill.getRecordOrderTypeFragment().getView(), R.id.normal_rv, R.id.category_name, "已量房");
        assertEquals("量房/已量房", ((TextView) fill.getView().findViewById(R.id.info_type)).getText().toString());

        // The type's template asks for the area; the record's text comes last.
        View area = waitRow(fill::getView, R.id.third_rv, R.id.record_name, "量房面积");
        ((EditText) area.findViewById(R.id.item_record_input)).setText("120");
        ((EditText) row(fill::getView, R.id.third_rv, R.id.record_name, "记录内容").findViewById(R.id.item_record_input_big))
                .setText("客户要开放式厨房");
        fill.getView().findViewById(R.id.third_commit).performClick();
        assertTrue(settle(tab::isFinishing));

        // The order's tab 查看记录 lists the record, newest first.
        RecordTabActivity.Companion.start(main, 50001L, 40001L, "DD202605200002");
        Activity again = user.next(5_000);
        Supplier<View> history = () -> {
            Fragment list = page(again, RecordInfoFragment.class, 1).getChildFragmentManager().findFragmentById(R.id.record_list_frg);
            return list instanceof RecordHistoryFrg ? list.getView() : null;
        };
        View record = waitRow(history, R.id.normal_rv, R.id.tv_title, "已量房");
        assertEquals("量房面积:120\n客户要开放式厨房", ((TextView) record.findViewById(R.id.expandTextView)).getText().toString());
        assertTrue(((TextView) record.findViewById(R.id.create_time)).getText().toString().endsWith("张伟"));
        assertEquals(1, rows(history.get(), R.id.normal_rv, R.id.tv_title));
    }

    @Test
    public void overviewCountsCustomersByTheTypeOfTheirLatestRecordAndALeafListsThem() throws Exception {
        main();
        user.tap(R.id.tab_contact);
        user.touch(R.id.custom_intention);
        Activity overview = user.next(5_000);
        assertTrue(overview instanceof RecordListActivity);
        Supplier<View> content = () -> overview.findViewById(R.id.act_content);
        View measure = tapRow(content, R.id.normal_rv, R.id.custom_name, "量房");
        assertEquals("1", ((TextView) measure.findViewById(R.id.custom_count)).getText().toString());
        assertEquals("1", ((TextView) row(content, R.id.normal_rv, R.id.custom_name, "方案沟通").findViewById(R.id.custom_count)).getText().toString());
        assertEquals("0", ((TextView) row(content, R.id.normal_rv, R.id.custom_name, "回访").findViewById(R.id.custom_count)).getText().toString());

        tapRow(content, R.id.normal_rv, R.id.custom_name, "已量房");
        Activity users = user.next(5_000);
        assertTrue(users instanceof RecordUserActivity);
        assertEquals("量房/已量房", users.getIntent().getStringExtra("title"));
        waitRow(() -> users.findViewById(R.id.act_content), R.id.normal_rv, R.id.tv_name, "王芳");
        assertEquals(1, rows(users, R.id.normal_rv, R.id.tv_name));
    }

    @Test
    public void aCustomersChatShowsTheTypeOfHerLatestRecord() throws Exception {
        Activity main = main();
        user.tap(R.id.tab_contact);
        assertTrue(user.waitFor(() -> ContactUserDaoSql.INSTANCE.findOne("30001") != null, 10_000));
        ChatActivity.Companion.start(main, new ChatSessionEntity("70101", "20001", "30001", "", "王芳", "施工中", 2, 0),
                null, null, null, null, null);
        Activity chat = user.next(5_000);
        assertTrue(chat instanceof ChatActivity);
        // 王芳's latest record is of the type 量房/已量房 (the seeded one, or the one the first test filled).
        assertTrue(settle(() -> chat.findViewById(R.id.ll_record).getVisibility() == View.VISIBLE));
        assertEquals("已量房", ((TextView) chat.findViewById(R.id.tv_tips_text)).getText().toString());
    }
}
