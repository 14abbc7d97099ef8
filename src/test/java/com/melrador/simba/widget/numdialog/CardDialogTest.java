package com.melrador.simba.widget.numdialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melrador.saasapp.R;
import com.melrador.simba.UserSession;
import com.melrador.simba.activity.FilePickerTest;

import java.util.Arrays;
import java.util.Comparator;


import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.BackendServer;
import stubs.im.ImServer;

/** A long number in zhangwei's chat with 王芳 (simbaId 30001, userId 40001), tapped and kept as her ID or bank card number. */
@Config(qualifiers = "w360dp-h1600dp")
@RunWith(RobolectricTestRunner.class)
public class CardDialogTest {
    private static BackendServer backend;
    private static ImServer imServer;

    @BeforeClass
    public static void standIns() throws Exception {
        backend = BackendServer.start();
        if (imServer == null) imServer = ImServer.start();
    }

    private final UserSession user = new UserSession();

    @After
    public void closeTheApp() {
        user.close();
    }

    /** Sends the number in 王芳's chat, taps it and then the button of the number dialog. */
    private Dialog tapNumber(String number, int button) throws Exception {
        Activity chat = FilePickerTest.customerChat(user);
        ((EditText) user.view(R.id.message_input_et)).setText(number);
        user.tap(R.id.send_bt);
        RecyclerView messages = chat.findViewById(R.id.chat_message_list);
        TextView[] sent = new TextView[1];
        assertTrue(user.waitFor(() -> {
            for (int i = 0; i < messages.getChildCount(); i++) {
                TextView text = messages.getChildAt(i).findViewById(R.id.right_text);
                if (text != null && number.equals(text.getText().toString())) sent[0] = text;
            }
            return sent[0] != null;
        }, 10_000));
        Spanned spans = (Spanned) sent[0].getText();
        spans.getSpans(0, spans.length(), ClickableSpan.class)[0].onClick(sent[0]);
        assertTrue(user.waitFor(() -> {
            user.tap(button);
            return ShadowDialog.getLatestDialog().findViewById(button) == null;
        }, 10_000));
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void numbersInAReceivedMessageOfferTheCardChoiceOrThePhoneDialog() throws Exception {
        Activity chat = FilePickerTest.customerChat(user);
        String content = "卡号6217001111222233334，身份证330106199203150026，电话13912345678";
        JsonObject body = new JsonObject();
        body.addProperty("id", "m-numbers");
        body.addProperty("clientMsgId", "c-numbers");
        body.addProperty("from", "30001");
        body.addProperty("to", "20001");
        body.addProperty("cmd", 11);
        body.addProperty("msgType", 1);
        body.addProperty("chatType", 2);
        body.addProperty("content", content);
        body.addProperty("createTime", System.currentTimeMillis());
        ImServer.push("20001", body);
        RecyclerView messages = chat.findViewById(R.id.chat_message_list);
        TextView[] received = new TextView[1];
        assertTrue(user.waitFor(() -> {
            for (int i = 0; i < messages.getChildCount(); i++) {
                TextView text = messages.getChildAt(i).findViewById(R.id.left_text);
                if (text != null && content.equals(text.getText().toString())) received[0] = text;
            }
            return received[0] != null;
        }, 10_000));
        Spanned spans = (Spanned) received[0].getText();
        ClickableSpan[] numbers = spans.getSpans(0, spans.length(), ClickableSpan.class);
        Arrays.sort(numbers, Comparator.comparingInt(spans::getSpanStart));
        String[] offers = {"6217001111222233334可能是个证件号码，你可以", "330106199203150026可能是个证件号码，你可以", "13912345678可能是个电话号码"};
        assertEquals(offers.length, numbers.length);
        for (int i = 0; i < numbers.length; i++) {
            numbers[i].onClick(received[0]);
            shadowOf(Looper.getMainLooper()).idle();
            Dialog offer = ShadowDialog.getLatestDialog();
            assertEquals(offers[i], ((TextView) offer.findViewById(R.id.tv_num_tips)).getText().toString());
            assertEquals(i < 2, offer.findViewById(R.id.tv_bank_card) != null);
            offer.dismiss();
        }
    }

    private static JsonObject card() {
        synchronized (backend) {
            for (JsonElement e : backend.data().getAsJsonArray("customerCards")) {
                if (e.getAsJsonObject().get("userId").getAsInt() == 40001) return e.getAsJsonObject().deepCopy();
            }
        }
        return null;
    }

    @Test
    public void aNumberIsKeptAsTheCustomersBankCardAtTheChosenBranch() throws Exception {
        Dialog dialog = tapNumber("6222021234567890123", R.id.tv_bank_card);
        assertTrue(user.waitFor(() -> "6217001234567890".equals(((TextView) dialog.findViewById(R.id.tv_exist_tips)).getText().toString()), 10_000));
        assertEquals("王芳", ((EditText) dialog.findViewById(R.id.et_user_name)).getText().toString());
        BankHeadEditSpinner head = dialog.findViewById(R.id.et_bank_head);
        assertTrue(user.waitFor(() -> "中国工商银行".equals(head.getText()), 10_000));
        BankEditSpinner branch = dialog.findViewById(R.id.et_bank_name);
        assertTrue(user.waitFor(() -> {
            branch.findViewById(R.id.edit_spinner_expand).performClick();
            PopupWindow popup = shadowOf(user.app).getLatestPopupWindow();
            return popup != null && popup.isShowing();
        }, 10_000));
        ListView branches = (ListView) shadowOf(user.app).getLatestPopupWindow().getContentView();
        assertEquals(3, branches.getAdapter().getCount());
        branches.performItemClick(branches.getAdapter().getView(0, null, branches), 0, 0);
        assertEquals("中国工商银行上海徐汇支行", branch.getText());
        user.tap(R.id.tv_submit);
        assertTrue(user.waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()), 10_000));
        assertFalse(dialog.isShowing());
        JsonObject card = card().getAsJsonObject("bankCard");
        assertEquals("6222021234567890123", card.get("bankCardNumber").getAsString());
        assertEquals("王芳", card.get("accountName").getAsString());
        assertEquals("中国工商银行上海徐汇支行", card.get("branchBankName").getAsString());
        assertEquals("102290000123", card.get("branchInnerNo").getAsString());
    }

    @Test
    public void aNumberIsKeptAsTheCustomersIdNumber() throws Exception {
        Dialog dialog = tapNumber("440102200205204526", R.id.tv_id_card);
        assertTrue(user.waitFor(() -> "310104198801011234".equals(((TextView) dialog.findViewById(R.id.tv_exist_tips)).getText().toString()), 10_000));
        assertEquals("440102200205204526", ((EditText) dialog.findViewById(R.id.et_id_card)).getText().toString());
        user.tap(R.id.tv_submit);
        assertTrue(user.waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()), 10_000));
        assertFalse(dialog.isShowing());
        assertEquals("440102200205204526", card().get("customerIdentifyNum").getAsString());
    }
}
