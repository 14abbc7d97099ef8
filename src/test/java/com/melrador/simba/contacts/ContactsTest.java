package com.melrador.simba.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import com.melrador.commonlib.utils.PrefUtil;
import com.melrador.container.RNContainerActivity;
import com.melrador.im.activity.ChatActivity;
import com.melrador.saasapp.R;
import com.melrador.simba.UserSession;
import com.melrador.simba.activity.ChatTimeSelectActivity;
import com.melrador.simba.activity.ContactDetailActivity;
import com.melrador.simba.activity.ContactProjectListActivity;
import com.melrador.simba.activity.InnerUserListActivity;
import com.melrador.simba.activity.MainActivity;
import com.melrador.simba.activity.OuterContactActivity;
import com.melrador.simba.activity.PanelProjectUserActivity;
import com.melrador.simba.fragment.ContactListUserFragment;
import com.melrador.simba.greendao.ChatSessionEntity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubs.backend.BackendServer;
import stubs.im.ImServer;

/** The contacts tab of the main screen, the org tree it leads to and the colleague detail, against the stand-ins. */
// Tall enough for every contact row to be laid out.
@Config(qualifiers = "w360dp-h1600dp")
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {
    private static ImServer imServer;

    @BeforeClass
    public static void standIns() throws Exception {
        BackendServer.start();
        if (imServer == null) imServer = ImServer.start();
    }

    private final UserSession user = new UserSession();

    /** Signs in as zhangwei through the login screen and opens the contacts tab of the main screen. */
    private Activity contactsTab() throws Exception {
        PrefUtil.Companion.getInstance().putPreferencesVal("tip_init", true);
        PrefUtil.Companion.getInstance().putPreferencesVal("firstGuidSplash_3", false);
        user.launch();
        user.next(10_000);
        ((EditText) user.view(R.id.username)).setText("zhangwei");
        ((EditText) user.view(R.id.password)).setText("simba2024");
        user.tap(R.id.login);
        Activity main = user.next(20_000);
        assertTrue(main instanceof MainActivity);
        user.tap(R.id.tab_contact);
        return main;
    }

    private static List<String> texts(RecyclerView list, int id, boolean shownOnly) {
        List<String> found = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(id);
            if (text != null && (!shownOnly || text.getVisibility() == View.VISIBLE)) found.add(text.getText().toString());
        }
        return found;
    }

    private View rowWith(RecyclerView list, int id, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = list.getChildAt(i).findViewById(id);
            if (view != null && text.equals(view.getText().toString())) return list.getChildAt(i);
        }
        return null;
    }

    @Test
    public void contactsTabListsTheSyncedCustomersByPinyinAndARowOpensTheCustomerDetail() throws Exception {
        Activity main = contactsTab();
        RecyclerView list = main.findViewById(R.id.custom_rv);
        assertTrue(user.waitFor(() -> texts(list, R.id.tv_name, false).size() == 5, 10_000));

        assertEquals(List.of("陈静", "李强", "刘洋", "王芳", "赵敏"), texts(list, R.id.tv_name, false));
        // The letter shows on the first customer of each letter only.
        assertEquals(List.of("C", "L", "W", "Z"), texts(list, R.id.custom_pinyin, true));
        assertEquals("施工中", ((TextView) rowWith(list, R.id.tv_name, "王芳").findViewById(R.id.tv_status)).getText().toString());

        rowWith(list, R.id.tv_name, "王芳").performClick();
        Activity detail = user.next(5_000);
        assertTrue(detail instanceof RNContainerActivity);
        assertEquals("saasUser", detail.getIntent().getStringExtra("moduleName"));
        assertEquals("CustomerDetail", detail.getIntent().getStringExtra("pageName"));
        assertEquals("40001", detail.getIntent().getStringExtra("userId"));
    }

    /** Sets the wheels of the date picker shown to a date and submits it. */
    private void pickDate(int year, int month, int day) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<View> views = new ArrayList<>();
        views.add(dialog.getWindow().getDecorView());
        List<NumberPicker> wheels = new ArrayList<>();
        View submit = null;
        for (int i = 0; i < views.size(); i++) {
            View v = views.get(i);
            if (v instanceof NumberPicker) wheels.add((NumberPicker) v);
            else if (v instanceof ViewGroup) for (int c = 0; c < ((ViewGroup) v).getChildCount(); c++) views.add(((ViewGroup) v).getChildAt(c));
            if (v instanceof TextView && "确定".contentEquals(((TextView) v).getText())) submit = v;
        }
        wheels.get(0).setValue(year);
        wheels.get(1).setValue(month);
        wheels.get(2).setValue(day);
        submit.performClick();
    }

    @Test
    public void drawerFilterByStatusAndDepositWindowShowsTheServersMatches() throws Exception {
        Activity main = contactsTab();
        RecyclerView list = main.findViewById(R.id.custom_rv);
        assertTrue(user.waitFor(() -> texts(list, R.id.tv_name, false).size() == 5, 10_000));
        // A touch at the icon's centre, where a finger lands, opens the drawer.
        user.touch(R.id.iv_contact_more);
        DrawerLayout drawer = main.findViewById(R.id.contact_drawer);
        assertTrue(user.waitFor(() -> {
            // Each frame of a device moves the opening drawer on; Robolectric draws none here.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            drawer.computeScroll();
            return drawer.isDrawerOpen(GravityCompat.END);
        }, 5_000));
        RecyclerView statuses = main.findViewById(R.id.stage_rv);
        assertTrue(user.waitFor(() -> rowWith(statuses, R.id.status_tv, "已签约") != null, 10_000));
        // A status with sub-statuses selects them with it.
        rowWith(statuses, R.id.status_tv, "已签约").performClick();
        assertTrue(user.waitFor(() -> rowWith(statuses, R.id.status_tv, "施工中").findViewById(R.id.status_tv).isSelected(), 2_000));

        user.tap(R.id.deposit_time);
        pickDate(2026, 3, 1);
        pickDate(2026, 4, 30);
        user.tap(R.id.tv_submit_filter);
        // 刘洋 is signed too, but paid the deposit in May.
        assertTrue(user.waitFor(() -> List.of("王芳").equals(texts(list, R.id.tv_name, false)), 10_000));
    }

    @Test
    public void orgTreeLeadsToAColleaguesDetailWhoseSendButtonOpensTheChat() throws Exception {
        contactsTab();
        user.touch(R.id.custom_inner);
        Activity org = user.next(5_000);
        assertTrue(org instanceof InnerUserListActivity);
        RecyclerView tree = org.findViewById(R.id.normal_rv);
        // Each department shows its number of staff.
        assertTrue(user.waitFor(() -> rowWith(tree, R.id.mine_project_name, "客服中心 (1)") != null, 10_000));
        rowWith(tree, R.id.mine_project_name, "客服中心 (1)").findViewById(R.id.item_project_root).performClick();
        assertTrue(user.waitFor(() -> rowWith(tree, R.id.inner_user_name, "李娜") != null, 10_000));
        rowWith(tree, R.id.inner_user_name, "李娜").findViewById(R.id.inner_user_ll).performClick();

        Activity detail = user.next(5_000);
        assertTrue(detail instanceof ContactDetailActivity);
        assertTrue(user.waitFor(() -> "李娜".equals(((TextView) detail.findViewById(R.id.name)).getText().toString()), 10_000));
        assertEquals("客服主管", ((TextView) detail.findViewById(R.id.txt_position)).getText().toString());
        assertEquals("客服部/客服中心", ((TextView) detail.findViewById(R.id.user_org)).getText().toString());

        user.tap(R.id.send_msg);
        Intent[] chat = new Intent[1];
        assertTrue(user.waitFor(() -> (chat[0] = shadowOf(user.app).getNextStartedActivity()) != null, 10_000));
        assertEquals(ChatActivity.class.getName(), chat[0].getComponent().getClassName());
        ChatSessionEntity session = (ChatSessionEntity) chat[0].getSerializableExtra("chat");
        assertNotNull(session.getId());
        assertEquals("20001", session.getFromImAccount());
        assertEquals("20002", session.getToImAccount());
        assertEquals("李娜", session.getSessionName());
    }

    @Test
    public void outerContactOpensTheDetailFromTheFieldsItCarries() throws Exception {
        contactsTab();
        user.touch(R.id.outer_user);
        Activity outer = user.next(5_000);
        assertTrue(outer instanceof OuterContactActivity);
        RecyclerView groups = outer.findViewById(R.id.normal_rv);
        assertTrue(user.waitFor(() -> rowWith(groups, R.id.mine_project_name, "设计合作方") != null, 10_000));
        rowWith(groups, R.id.mine_project_name, "设计合作方").findViewById(R.id.item_project_root).performClick();
        assertTrue(user.waitFor(() -> rowWith(groups, R.id.outer_contact_name, "周杰") != null, 5_000));
        rowWith(groups, R.id.outer_contact_name, "周杰").performClick();

        Activity detail = user.next(5_000);
        assertTrue(detail instanceof ContactDetailActivity);
        assertEquals("周杰", ((TextView) detail.findViewById(R.id.name)).getText().toString());
        assertEquals("13700000001", ((TextView) detail.findViewById(R.id.user_phone)).getText().toString());
        assertEquals("设计合作方", ((TextView) detail.findViewById(R.id.user_org)).getText().toString());
        assertEquals("上海华美设计有限公司", ((TextView) detail.findViewById(R.id.txt_source)).getText().toString());
        // An outer contact has no chat history to search.
        assertEquals(View.GONE, detail.findViewById(R.id.search_user_history).getVisibility());
    }

    @Test
    public void timeFilterListsTheCustomersOfThePickedWindow() throws Exception {
        contactsTab();
        user.touch(R.id.custom_time);
        Activity times = user.next(5_000);
        assertTrue(times instanceof ChatTimeSelectActivity);
        user.tap(R.id.time_set_root);
        pickDate(2026, 1, 1);
        pickDate(2027, 12, 31);
        assertEquals("2027年12月31日", ((TextView) times.findViewById(R.id.end_time)).getText().toString());
        RecyclerView[] page = new RecyclerView[1];
        // The first page, made for the picked window; 赵敏 has no dates and stays out of any window.
        assertTrue(user.waitFor(() -> {
            ContactListUserFragment first = (ContactListUserFragment) ((FragmentActivity) times).getSupportFragmentManager()
                    .getFragments().stream().filter(f -> f instanceof ContactListUserFragment && f.isVisible()).findFirst().orElse(null);
            page[0] = first == null ? null : first.getView().findViewById(R.id.normal_rv);
            return page[0] != null && rowWith(page[0], R.id.tv_name, "王芳") != null;
        }, 10_000));
        assertEquals(null, rowWith(page[0], R.id.tv_name, "赵敏"));
        rowWith(page[0], R.id.tv_name, "王芳").performClick();
        Activity detail = user.next(5_000);
        assertTrue(detail instanceof RNContainerActivity);
        assertEquals("40001", detail.getIntent().getStringExtra("userId"));
    }

    @Test
    public void theDepositDateTabListsTheCustomersWhoseDepositFallsInTheWindow() throws Exception {
        contactsTab();
        user.touch(R.id.custom_time);
        Activity times = user.next(5_000);
        user.tap(R.id.time_set_root);
        pickDate(2026, 3, 1);
        pickDate(2026, 3, 31);
        TabLayout tabs = times.findViewById(R.id.chat_time_tl);
        int deposit = -1;
        for (int i = 0; i < tabs.getTabCount(); i++) if ("定金日期".contentEquals(tabs.getTabAt(i).getText())) deposit = i;
        tabs.getTabAt(deposit).select();
        Fragment page = ((FragmentPagerAdapter) ((ViewPager) times.findViewById(R.id.chat_time_vp)).getAdapter()).getItem(deposit);
        // 王芳 paid her deposit on 10 March; no delivery falls in March.
        assertTrue(user.waitFor(() -> page.getView() != null
                && List.of("王芳").equals(texts(page.getView().findViewById(R.id.normal_rv), R.id.tv_name, false)), 10_000));
    }

    @Test
    public void projectsListTheirOrderCountsAndAProjectListsItsCustomers() throws Exception {
        contactsTab();
        user.touch(R.id.custom_project);
        Activity projects = user.next(5_000);
        assertTrue(projects instanceof ContactProjectListActivity);
        RecyclerView rows = projects.findViewById(R.id.normal_rv);
        assertTrue(user.waitFor(() -> texts(rows, R.id.mine_project_name, false).size() == 2, 10_000));
        // Only the projects of zhangwei's customers, each with the orders of those customers.
        assertEquals(List.of("翠湖天地(一期)", "滨江花园"), texts(rows, R.id.mine_project_name, false));
        assertEquals(List.of("3", "1"), texts(rows, R.id.mine_project_no, false));

        rowWith(rows, R.id.mine_project_name, "翠湖天地(一期)").findViewById(R.id.item_project_root).performClick();
        Activity panel = user.next(5_000);
        assertTrue(panel instanceof PanelProjectUserActivity);
        assertEquals("翠湖天地", ((TextView) panel.findViewById(R.id.title_tv)).getText().toString());
        RecyclerView[] customers = new RecyclerView[1];
        assertTrue(user.waitFor(() -> (customers[0] = panel.findViewById(R.id.normal_rv)) != null
                && texts(customers[0], R.id.tv_name, false).size() == 2, 10_000));
        assertEquals(List.of("王芳", "刘洋"), texts(customers[0], R.id.tv_name, false));
    }
}
