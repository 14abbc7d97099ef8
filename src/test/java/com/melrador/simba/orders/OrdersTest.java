package com.melrador.simba.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.melrador.commonlib.utils.PrefUtil;
import com.melrador.im.activity.ChatActivity;
import com.melrador.imcore.msg.ImgMsgType;
import com.melrador.saasapp.R;
import com.melrador.simba.UserSession;
import com.melrador.simba.activity.ApartmentSendActivity;
import com.melrador.simba.activity.ContractSendActivity;
import com.melrador.simba.activity.EarnestMoneyReviewActivity;
import com.melrador.simba.activity.FilePickerTest;
import com.melrador.simba.activity.OrderDetailActivity;
import com.melrador.simba.activity.PDFViewActivity;
import com.melrador.simba.activity.PreImageActivity;
import com.melrador.simba.activity.RecordHistoryListActivity;
import com.melrador.simba.activity.UserOrderListActivity;
import com.melrador.simba.api.domain.UserTenantResponse;
import com.melrador.simba.bean.BetaLogin;
import com.melrador.simba.fragment.MessageInputTypesFragment;
import com.melrador.simba.fragment.OrderDetailFragment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;


import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.backend.BackendServer;
import stubs.im.ImServer;

/** A customer's orders and the documents sent from them, and an order's detail, on zhangwei's saved login. */
@Config(qualifiers = "w360dp-h1600dp")
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {
    private static BackendServer backend;
    private static ImServer imServer;

    @BeforeClass
    public static void standIns() throws Exception {
        backend = BackendServer.start();
        if (imServer == null) imServer = ImServer.start();
    }

    private final UserSession user = new UserSession();
    private ChatActivity chat;

    /** zhangwei's saved login, with a token the backend signed him in with. */
    @Before
    public void signedIn() throws Exception {
        String token = UserSession.signIn();
        PrefUtil.Companion.getInstance().putPreferencesObj("login", new BetaLogin(token, "20001", "10001", "zhangwei", "", "13800000001",
                new ArrayList<>(), "", new UserTenantResponse.TenantVo("总部", "总部", "100001")));
    }

    @After
    public void closeTheApp() {
        user.close();
    }

    /** Starts the screen as its starter does (the intent with the starter's extras) and opens it. */
    private Activity start(Intent intent) throws Exception {
        user.app.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return user.next(5_000);
    }

    private static List<String> texts(RecyclerView list, int id) {
        List<String> found = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(id);
            if (text != null) found.add(text.getText().toString());
        }
        return found;
    }

    private static View rowWith(RecyclerView list, int id, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = list.getChildAt(i).findViewById(id);
            if (view != null && text.equals(view.getText().toString())) return list.getChildAt(i);
        }
        return null;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The order list that the chat's "+" panel opens for 王芳 (its entry puts her userId and customerId). */
    private RecyclerView ordersOfWangFang() throws Exception {
        Activity list = start(new Intent(user.app, UserOrderListActivity.class)
                .putExtra("customerUserUserId", 40001L).putExtra("customerUserId", 50001L));
        RecyclerView orders = list.findViewById(R.id.normal_rv);
        assertTrue(user.waitFor(() -> texts(orders, R.id.project_no).size() == 2, 10_000));
        return orders;
    }

    @Test
    public void chatPanelListsTheCustomersOrdersAndAnOrdersContractsArePickedToSend() throws Exception {
        RecyclerView orders = ordersOfWangFang();
        assertEquals(List.of("3栋1单元1201", "5栋2单元302"), texts(orders, R.id.project_no));
        assertEquals(List.of("翠湖天地", "翠湖天地"), texts(orders, R.id.project_name));

        rowWith(orders, R.id.project_no, "3栋1单元1201").findViewById(R.id.user_contract_item_bg).performClick();
        Activity send = user.next(5_000);
        assertTrue(send instanceof ContractSendActivity);
        RecyclerView contracts = send.findViewById(R.id.normal_rv);
        assertTrue(user.waitFor(() -> texts(contracts, R.id.pdf_name).size() == 4, 10_000));
        // The two blank templates, then this order's contracts.
        assertEquals(List.of("置家服务合同空模版 ", "定金协议空模版 ", "定金协议 V1", "置家服务合同 V2"), texts(contracts, R.id.pdf_name));
        View service = rowWith(contracts, R.id.pdf_name, "置家服务合同 V2");
        assertEquals("1条变更记录", text(service, R.id.btn_more));
        assertEquals(View.GONE, rowWith(contracts, R.id.pdf_name, "定金协议 V1").findViewById(R.id.btn_more).getVisibility());

        service.findViewById(R.id.btn_more).performClick();
        assertTrue(user.waitFor(() -> List.of("置家服务合同 V1").equals(texts(contracts, R.id.pdf_name_his)), 10_000));

        TextView submit = send.findViewById(R.id.title_submit);
        assertTrue(!submit.isEnabled());
        service.findViewById(R.id.ll_check).performClick();
        rowWith(contracts, R.id.pdf_name_his, "置家服务合同 V1").findViewById(R.id.iv_check_his).performClick();
        assertTrue(user.waitFor(() -> "发送(2)".equals(submit.getText().toString()), 2_000));
        assertTrue(submit.isEnabled());

        // A contract opens in the PDF viewer, which fetches the document.
        rowWith(contracts, R.id.pdf_name, "定金协议 V1").findViewById(R.id.ll_info).performClick();
        Activity viewer = user.next(5_000);
        assertTrue(viewer instanceof PDFViewActivity);
        File pdf = new File(viewer.getExternalCacheDir(), "chat_file/DD202603100001-deposit-v1.pdf");
        assertTrue(user.waitFor(() -> viewer.findViewById(R.id.progress_bar).getVisibility() == View.GONE, 10_000));
        assertTrue(new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1).contains("(DD202603100001 type 1 V1) Tj"));
    }

    /** The detail of order DD202603100001 as the chat's reminder of stopped products opens it, once its intention levels have loaded. */
    private Activity orderDetailFromTheReminder() throws Exception {
        Activity detail = start(new Intent(user.app, OrderDetailActivity.class)
                .putExtra("orderNum", "DD202603100001").putExtra("fromPage", "stop_prd_list"));
        RecyclerView rows = detail.findViewById(R.id.normal_rv);
        assertTrue(user.waitFor(() -> rowWith(rows, R.id.key, "地板") != null, 10_000));
        OrderDetailFragment fragment = (OrderDetailFragment) ((FragmentActivity) detail).getSupportFragmentManager().getFragments()
                .stream().filter(f -> f instanceof OrderDetailFragment).findFirst().get();
        assertTrue(user.waitFor(() -> fragment.getIntentionList() != null, 10_000));
        return detail;
    }

    @Test
    public void orderDetailComesBackOnceWhenTheDeviceTurnsWithTheIntentionChoiceClosed() throws Exception {
        RecyclerView rows = orderDetailFromTheReminder().findViewById(R.id.normal_rv);
        String level = text(rowWith(rows, R.id.key, "客户意向"), R.id.value);
        rowWith(rows, R.id.key, "客户意向").performClick();
        assertTrue(user.waitFor(() -> user.view(R.id.tag_rv) != null, 5_000));

        FragmentActivity turned = (FragmentActivity) user.rotate();
        RecyclerView again = turned.findViewById(R.id.normal_rv);
        assertTrue(user.waitFor(() -> rowWith(again, R.id.key, "客户意向") != null, 10_000));
        assertEquals(level, text(rowWith(again, R.id.key, "客户意向"), R.id.value));
        assertEquals(List.of("订单号：DD202603100001"), texts(again, R.id.order_num));
        assertEquals(1, turned.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof OrderDetailFragment).count());
        assertNull(user.view(R.id.tag_rv));
    }

    @Test
    public void orderDetailFromTheChatsReminderShowsTheStoppedProductsAndChangesTheIntention() throws Exception {
        Activity detail = orderDetailFromTheReminder();
        RecyclerView rows = detail.findViewById(R.id.normal_rv);
        assertEquals(List.of("订单号：DD202603100001"), texts(rows, R.id.order_num));
        // From the reminder the order's info rows stay folded; the room whose products stopped shows with them.
        assertEquals(List.of("客户意向", "跟进记录", "订单信息", "主卧", "地板"), texts(rows, R.id.key));
        View intention = rowWith(rows, R.id.key, "客户意向");
        assertEquals("A级", text(intention, R.id.value));

        intention.performClick();
        RecyclerView[] levels = new RecyclerView[1];
        assertTrue(user.waitFor(() -> (levels[0] = user.view(R.id.tag_rv)) != null && texts(levels[0], R.id.intention_tag).size() == 3, 5_000));
        rowWith(levels[0], R.id.intention_tag, "B级").findViewById(R.id.intention_tag).performClick();
        assertTrue(user.waitFor(() -> "B级".equals(text(rowWith(rows, R.id.key, "客户意向"), R.id.value))
                && "B".equals(order("DD202603100001", "intentionLevel")), 10_000));
        assertEquals("B级", order("DD202603100001", "intentionLevelName"));

        rowWith(rows, R.id.key, "跟进记录").performClick();
        Intent[] records = new Intent[1];
        assertTrue(user.waitFor(() -> (records[0] = shadowOf(user.app).getNextStartedActivity()) != null, 5_000));
        assertEquals(RecordHistoryListActivity.class.getName(), records[0].getComponent().getClassName());
        assertEquals("DD202603100001", records[0].getStringExtra("orderId"));
    }

    private static String order(String orderNum, String field) {
        synchronized (backend) {
            for (com.google.gson.JsonElement e : backend.data().getAsJsonArray("orders")) {
                if (e.getAsJsonObject().get("orderNum").getAsString().equals(orderNum)) return e.getAsJsonObject().get(field).getAsString();
            }
        }
        return null;
    }

    /** Opens 王芳's chat and its order list from "订单资料" in the chat's "+" panel. */
    private RecyclerView ordersFromTheChat() throws Exception {
        chat = FilePickerTest.customerChat(user);
        user.tap(R.id.bt_more);
        RecyclerView board = chat.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MessageInputTypesFragment).findFirst().get().getView().findViewById(R.id.message_board);
        assertTrue(user.waitFor(() -> rowWith(board, R.id.bubble, "订单资料") != null, 5_000));
        rowWith(board, R.id.bubble, "订单资料").performClick();
        Activity list = user.next(5_000);
        assertTrue(list instanceof UserOrderListActivity);
        RecyclerView orders = list.findViewById(R.id.normal_rv);
        assertTrue(user.waitFor(() -> texts(orders, R.id.project_no).size() == 2, 10_000));
        return orders;
    }

    /** The image the customer got in the chat: the one image message the IM server took, as the file service serves it. */
    private Bitmap imageSentToTheCustomer() throws Exception {
        assertTrue(user.waitFor(() -> FilePickerTest.delivered(chat, ImgMsgType.class).size() == 1, 15_000));
        JsonObject image = FilePickerTest.delivered(chat, ImgMsgType.class).get(0);
        assertEquals("30001", image.get("to").getAsString());
        try (InputStream in = new URL(image.getAsJsonObject("extras").get("fileUrl").getAsString()).openStream()) {
            return BitmapFactory.decodeStream(in);
        }
    }

    @Test
    public void depositLetterOfAnOrderShowsTheCustomerAndTheDepositPaid() throws Exception {
        RecyclerView orders = ordersFromTheChat();
        rowWith(orders, R.id.project_no, "5栋2单元302").findViewById(R.id.user_order_item_bg).performClick();
        Activity letter = user.next(5_000);
        assertTrue(letter instanceof EarnestMoneyReviewActivity);
        TextView money = letter.findViewById(R.id.money);
        assertTrue(user.waitFor(() -> "5000.00".equals(money.getText().toString()), 10_000));
        assertEquals("亲爱的王芳您好：", ((TextView) letter.findViewById(R.id.name)).getText().toString());
        assertTrue(((TextView) letter.findViewById(R.id.desc)).getText().toString().contains("翠湖天地5栋2单元302"));
        assertTrue(letter.findViewById(R.id.title_submit).isEnabled());

        // Send draws the letter as an image, sends it in the chat and closes the letter and the order list.
        letter.findViewById(R.id.title_submit).performClick();
        assertTrue(user.waitFor(letter::isFinishing, 10_000));
        assertTrue(((Activity) orders.getContext()).isFinishing());
        assertEquals(letter.findViewById(R.id.earnest_view).getWidth(), imageSentToTheCustomer().getWidth());
    }

    @Test
    public void floorPlanOfAnOrderShowsAndIsSentToTheCustomer() throws Exception {
        RecyclerView orders = ordersFromTheChat();
        rowWith(orders, R.id.project_no, "3栋1单元1201").findViewById(R.id.user_apartment_item_bg).performClick();
        Activity plan = user.next(5_000);
        assertTrue(plan instanceof ApartmentSendActivity);
        ImageView photo = (ImageView) ((ViewGroup) plan.findViewById(R.id.earnest_view)).getChildAt(0);
        assertTrue(user.waitFor(() -> photo.getDrawable() != null && !(photo.getDrawable() instanceof ColorDrawable), 10_000));

        plan.findViewById(R.id.title_submit).performClick();
        assertTrue(user.waitFor(plan::isFinishing, 10_000));
        assertTrue(((Activity) orders.getContext()).isFinishing());
        assertEquals(400, imageSentToTheCustomer().getWidth());
    }

    @Test
    public void imageViewerShowsTheImageAndSavesItToThePictures() throws Exception {
        Activity viewer = start(new Intent(user.app, PreImageActivity.class).putExtra("url", "https://img.example/floorplans/DD202603100001.png"));
        ImageView photo = viewer.findViewById(R.id.photo_view);
        assertTrue(user.waitFor(() -> photo.getDrawable() != null && photo.getDrawable().getIntrinsicWidth() == 400, 10_000));
        user.tap(R.id.download_image);
        File pictures = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "test");
        assertTrue(user.waitFor(() -> pictures.listFiles() != null && pictures.listFiles().length == 1, 10_000));
        assertEquals(400, BitmapFactory.decodeFile(pictures.listFiles()[0].getPath()).getWidth());
    }
}
