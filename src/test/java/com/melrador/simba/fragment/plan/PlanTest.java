package com.melrador.simba.fragment.plan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.share.android.api.ShareParams;

import com.melrador.saasapp.R;
import com.melrador.simba.UserSession;
import com.melrador.imcore.impacket.packets.ChatBody;
import com.melrador.imcore.msg.ImgMsgType;
import com.melrador.imcore.msg.VideoMsgType;
import com.melrador.simba.api.domain.PlanListResponse;
import com.melrador.simba.api.domain.SolutionInfo;
import com.werb.library.MoreAdapter;
import com.melrador.simba.activity.FilePickerTest;
import com.melrador.simba.activity.PlanListActivity;
import com.melrador.simba.activity.SendPlanImgActivity;
import com.melrador.simba.activity.WebBridgeActivity;
import com.melrador.simba.fragment.MessageInputTypesFragment;
import com.melrador.simba.fragment.SendPlanImgFrg;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;


import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubs.backend.BackendServer;
import stubs.im.ImServer;

/** The plan tabs of a customer (王芳: customerId 50001, userId 40001) on zhangwei's saved login, against the backend stand-in. */
@Config(qualifiers = "w360dp-h1600dp")
@RunWith(RobolectricTestRunner.class)
public class PlanTest {

    private static ImServer imServer;

    @BeforeClass
    public static void standIns() throws Exception {
        BackendServer.start();
        if (imServer == null) imServer = ImServer.start();
    }

    private final UserSession user = new UserSession();
    private Activity chat;

    @After
    public void closeTheApp() {
        user.close();
    }

    /**
     * Opens 王芳's chat (a customer chat, as a new session with her comes from session/create) on zhangwei's saved
     * login once the contacts tab has synced her, and taps "方案" in the chat's "+" panel.
     */
    private Activity planTabs() throws Exception {
        chat = FilePickerTest.customerChat(user);
        user.tap(R.id.bt_more);
        RecyclerView board = list(chat, MessageInputTypesFragment.class, R.id.message_board);
        assertTrue(user.waitFor(() -> rowWith(board, R.id.bubble, "方案") != null, 5_000));
        rowWith(board, R.id.bubble, "方案").performClick();
        Activity plans = user.next(5_000);
        assertTrue(plans instanceof PlanListActivity);
        return plans;
    }


    /** The list of the shown fragment of this class among the screen's fragments and their children. */
    private static RecyclerView list(Activity screen, Class<? extends Fragment> type, int id) {
        List<Fragment> fragments = new ArrayList<>(((FragmentActivity) screen).getSupportFragmentManager().getFragments());
        for (int i = 0; i < fragments.size(); i++) {
            Fragment f = fragments.get(i);
            if (type.isInstance(f) && f.getView() != null) return f.getView().findViewById(id);
            fragments.addAll(f.getChildFragmentManager().getFragments());
        }
        return null;
    }

    private static List<String> texts(RecyclerView list, int id) {
        List<String> found = new ArrayList<>();
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(id);
            if (text != null && text.getVisibility() == View.VISIBLE) found.add(text.getText().toString());
        }
        return found;
    }

    private static View rowWith(RecyclerView list, int id, String text) {
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            TextView view = list.getChildAt(i).findViewById(id);
            if (view != null && text.contentEquals(view.getText())) return list.getChildAt(i);
        }
        return null;
    }

    private static int styleColour(View row) {
        return ((GradientDrawable) row.findViewById(R.id.plan_style_bg).getBackground()).getColor().getDefaultColor();
    }

    @Test
    public void versionTabShowsTheCustomersPlansByOrderAndExpandsTheirHistory() throws Exception {
        Activity plans = planTabs();
        RecyclerView rows = list(plans, PlanVersionFrg.class, R.id.normal_rv);
        assertTrue(user.waitFor(() -> texts(rows, R.id.plan_name).size() == 2, 10_000));
        // Only 王芳's order with plans shows; each plan shows its newest version.
        assertEquals(List.of("翠湖天地"), texts(rows, R.id.project_name));
        assertEquals(List.of("3栋1单元1201"), texts(rows, R.id.build_info));
        assertEquals(List.of("现代简约·暖木", "新中式·素雅"), texts(rows, R.id.plan_name));
        assertEquals(List.of("V1.1.0", "V1.0.0"), texts(rows, R.id.tv_solution_version));
        // Each plan's style badge keeps its own colour: modern dark grey, Chinese red-brown.
        assertEquals(List.of(0xFF333333, 0xFF914C3F), List.of(styleColour(rowWith(rows, R.id.plan_name, "现代简约·暖木")),
                styleColour(rowWith(rows, R.id.plan_name, "新中式·素雅"))));

        rowWith(rows, R.id.tv_plan_coll, "所有方案").findViewById(R.id.tv_plan_coll).performClick();
        // The older version of the first plan goes in below it.
        assertTrue(user.waitFor(() -> texts(rows, R.id.plan_name).size() == 3, 5_000));
        assertEquals(List.of("V1.1.0", "V1.0.0", "V1.0.0"), texts(rows, R.id.tv_solution_version));
        assertEquals(List.of("收起方案"), texts(rows, R.id.tv_plan_coll));
    }

    /** What the list holds: the project name of each order's title row and the name of each plan or DNA. */
    private static List<String> names(RecyclerView list) {
        List<String> found = new ArrayList<>();
        for (Object row : list == null ? List.of() : ((MoreAdapter) list.getAdapter()).getList()) {
            if (row instanceof PlanListResponse) found.add("[" + ((PlanListResponse) row).getDisplayProjectName() + "]");
            if (row instanceof SolutionInfo) found.add(((SolutionInfo) row).getSolutionName());
        }
        return found;
    }

    @Test
    public void dnaTabFiltersTheLibraryByStyleAndColour() throws Exception {
        Activity plans = planTabs();
        ((ViewPager) plans.findViewById(R.id.plan_vp)).setCurrentItem(1, false);
        RecyclerView rows = list(plans, DnaListFrg.class, R.id.normal_rv);
        // The DNA chosen for 王芳's order comes first, under that order; then the rest of the library.
        assertTrue(user.waitFor(() -> List.of("[翠湖天地]", "雅韵", "清和", "栖木", "雾灰", "宫廷").equals(names(rows)), 10_000));
        assertTrue(user.waitFor(() -> texts(rows, R.id.plan_name).contains("雅韵"), 5_000));

        RecyclerView styles = list(plans, DNAHeaderFrg.class, R.id.dna_style_rv);
        RecyclerView colours = list(plans, DNAHeaderFrg.class, R.id.dna_color_rv);
        rowWith(styles, R.id.plan_header_item_tv, "中式").findViewById(R.id.plan_header_item_tv).performClick();
        assertTrue(user.waitFor(() -> List.of("[翠湖天地]", "雅韵", "清和").equals(names(rows)), 10_000));
        // The colour row offers the colours of the picked style.
        assertTrue(user.waitFor(() -> List.of("全部", "胡桃木", "米白").equals(texts(colours, R.id.plan_header_item_tv)), 5_000));
        rowWith(colours, R.id.plan_header_item_tv, "米白").findViewById(R.id.plan_header_item_tv).performClick();
        assertTrue(user.waitFor(() -> List.of("清和").equals(names(rows)), 10_000));
    }

    /** Opens the web page of the DNA 雅韵 from the DNA tab. */
    private void dnaPage() throws Exception {
        Activity plans = planTabs();
        ((ViewPager) plans.findViewById(R.id.plan_vp)).setCurrentItem(1, false);
        RecyclerView rows = list(plans, DnaListFrg.class, R.id.normal_rv);
        assertTrue(user.waitFor(() -> rowWith(rows, R.id.plan_name, "雅韵") != null, 10_000));
        rowWith(rows, R.id.plan_name, "雅韵").findViewById(R.id.tv_jump_h5).performClick();
        Activity page = user.next(5_000);
        assertTrue(page instanceof WebBridgeActivity);
    }

    @Test
    public void dnaPageSharedToWechatReachesTheShareSdkWithItsThumbnail() throws Exception {
        dnaPage();
        user.tap(R.id.title_menu);
        RecyclerView box = ShadowDialog.getLatestDialog().findViewById(R.id.box_rv);
        rowWith(box, R.id.bubble, "微信").performClick();
        // The share goes out once the DNA's picture has loaded as its thumbnail.
        assertTrue(user.waitFor(() -> !JShareInterface.shares().isEmpty(), 10_000));
        ShareParams shared = JShareInterface.shares().get(0);
        assertEquals("雅韵", shared.getTitle());
        assertEquals("https://m.appco.example/dna/detail/801", shared.getUrl());
        assertEquals(400, shared.getImageData().getWidth());
    }

    @Test
    public void theDnaPagesShareBoxStaysWhenTheDeviceTurns() throws Exception {
        dnaPage();
        user.tap(R.id.title_menu);
        Activity turned = user.rotate();
        assertTrue(turned instanceof WebBridgeActivity);
        RecyclerView box = ShadowDialog.getLatestDialog().findViewById(R.id.box_rv);
        assertTrue(user.waitFor(() -> rowWith(box, R.id.bubble, "微信") != null, 5_000));
    }

    @Test
    public void aLinkOffTheDnaPagesHostOpensOutsideTheApp() throws Exception {
        dnaPage();
        // The page's web view shows through the system's WebView here, which hands its links to the page's client.
        WebView web = (WebView) ((com.tencent.smtt.sdk.WebView) user.view(R.id.web_view)).getView();
        WebViewClient client = shadowOf(web).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(web, "https://m.appco.example/dna/detail/802"));
        assertEquals("https://m.appco.example/dna/detail/802", shadowOf(web).getLastLoadedUrl());
        assertTrue(client.shouldOverrideUrlLoading(web, "https://elsewhere.example/offer"));
        assertEquals("https://m.appco.example/dna/detail/802", shadowOf(web).getLastLoadedUrl());
        Intent out = shadowOf(user.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals("https://elsewhere.example/offer", out.getDataString());
    }

    @Test
    public void deliveryTabListsTheCustomersMaterialsAndAnOrdersDnas() throws Exception {
        Activity plans = planTabs();
        ((ViewPager) plans.findViewById(R.id.plan_vp)).setCurrentItem(2, false);
        RecyclerView rows = list(plans, PlanDeliveryOfficerFrg.class, R.id.normal_rv);
        // The materials of zhangwei's customers' orders, each under its customer and project.
        assertTrue(user.waitFor(() -> texts(rows, R.id.delivery_sub_title).size() == 3, 10_000));
        assertEquals(List.of("王芳 | 翠湖天地 一期", "刘洋 | 翠湖天地 一期", "李强 | 滨江花园 "), texts(rows, R.id.delivery_title));
        assertEquals(List.of("水电验收", "瓷砖铺贴", "竣工交付"), texts(rows, R.id.delivery_sub_title));

        rowWith(rows, R.id.delivery_title, "王芳 | 翠湖天地 一期").findViewById(R.id.connect_dna).performClick();
        assertTrue(user.waitFor(() -> List.of("雅韵").equals(texts(list(plans, RelationDNAFrg.class, R.id.normal_rv), R.id.plan_name)), 10_000));
    }

    @Test
    public void pickedPlanImagesGoIntoTheCustomersChat() throws Exception {
        Activity plans = planTabs();
        RecyclerView rows = list(plans, PlanVersionFrg.class, R.id.normal_rv);
        assertTrue(user.waitFor(() -> rowWith(rows, R.id.plan_name, "现代简约·暖木") != null, 10_000));
        rowWith(rows, R.id.plan_name, "现代简约·暖木").findViewById(R.id.tv_img_pre).performClick();
        Activity pick = user.next(5_000);
        assertTrue(pick instanceof SendPlanImgActivity);
        RecyclerView grid = list(pick, SendPlanImgFrg.class, R.id.normal_rv);
        // The images of the plan's newest version.
        assertTrue(user.waitFor(() -> grid.getChildCount() == 4, 10_000));
        Button send = pick.findViewById(R.id.send_earnest);
        assertTrue(!send.isEnabled());
        grid.getChildAt(0).findViewById(R.id.plan_check).performClick();
        grid.getChildAt(3).findViewById(R.id.plan_check).performClick();
        assertTrue(user.waitFor(() -> "发送(2)".contentEquals(send.getText()), 2_000));
        send.performClick();
        assertTrue(pick.isFinishing());
        // Back in 王芳's chat, past the plan list: the picked image and video show as sent messages the IM server took.
        assertTrue(plans.isFinishing());
        RecyclerView messages = chat.findViewById(R.id.chat_message_list);
        assertTrue(user.waitFor(() -> sent(messages, ImgMsgType.class, "11.jpg!original") && sent(messages, VideoMsgType.class, "14.mp4"), 10_000));
    }

    /** Whether the chat shows a sent message of this type whose file URL ends so, marked unread once the server took it. */
    private static boolean sent(RecyclerView messages, Class<? extends ChatBody> type, String end) {
        List<Object> rows = ((MoreAdapter) messages.getAdapter()).getList();
        for (int i = 0; i < rows.size(); i++) {
            if (!type.isInstance(rows.get(i)) || !String.valueOf(((ChatBody) rows.get(i)).getExString("fileUrl")).endsWith(end)) continue;
            RecyclerView.ViewHolder row = messages.findViewHolderForAdapterPosition(i);
            TextView time = row == null ? null : row.itemView.findViewById(R.id.right_time);
            return time != null && time.getText().toString().startsWith("[未读]");
        }
        return false;
    }
}
