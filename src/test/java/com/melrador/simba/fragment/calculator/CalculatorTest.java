package com.melrador.simba.fragment.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonParser;
import com.melrador.commonlib.utils.PrefUtil;
import com.melrador.saasapp.R;
import com.melrador.simba.ConfigurationKt;
import com.melrador.simba.UserSession;
import com.melrador.simba.activity.CalculatorTabActivity;
import com.melrador.simba.activity.MainActivity;
import com.melrador.simba.api.domain.UserTenantResponse;
import com.melrador.simba.bean.BetaLogin;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.backend.BackendServer;
import stubs.im.ImServer;

/** The payment calculator of a customer, opened as the chat's "+" panel opens it, against the seeded orderCalc. */
@Config(qualifiers = "w360dp-h1600dp")
@RunWith(RobolectricTestRunner.class)
public class CalculatorTest {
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

    /** Starts the app on zhangwei's saved login and opens the calculator of the customer of that user id. */
    private Activity calculator(long customerUserId) throws Exception {
        BetaLogin login = new BetaLogin(signIn(), "20001", "10001", "zhangwei", "", "13800000001", new ArrayList<>(), "",
                new UserTenantResponse.TenantVo("总部", "总部", "100001"));
        PrefUtil.Companion.getInstance().putPreferencesVal("tip_init", true);
        PrefUtil.Companion.getInstance().putPreferencesVal("firstGuidSplash_3", false);
        PrefUtil.Companion.getInstance().putPreferencesObj("login", login);
        user.launch();
        Activity main = user.next(10_000);
        assertTrue(main instanceof MainActivity);
        CalculatorTabActivity.Companion.start(main, customerUserId);
        Activity calculator = user.next(5_000);
        assertTrue(calculator instanceof CalculatorTabActivity);
        return calculator;
    }

    private static String signIn() throws IOException {
        HttpsURLConnection c = (HttpsURLConnection) new URL(ConfigurationKt.getBETA_GW_HOST() + "htp-act-cerf/front/login/platformLogin").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.getOutputStream().write("{\"account\":\"zhangwei\",\"password\":\"simba2024\"}".getBytes(StandardCharsets.UTF_8));
        try (Reader reply = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reply).getAsJsonObject().getAsJsonObject("data").get("token").getAsString();
        }
    }

    private String text(int id) {
        TextView view = user.view(id);
        return view == null ? null : view.getText().toString();
    }

    @Test
    public void pickedOrderShowsItsFiguresAndTheEquityCalculationItsSubsidies() throws Exception {
        Activity calculator = calculator(40001);
        // Two orders: the picker opens over the screen.
        assertTrue(user.waitFor(() -> user.view(R.id.normal_rv) != null
                && ((RecyclerView) user.view(R.id.normal_rv)).getAdapter().getItemCount() == 2, 10_000));
        RecyclerView orders = user.view(R.id.normal_rv);
        assertTrue(user.waitFor(() -> orders.findViewHolderForAdapterPosition(0) != null, 5_000));
        assertEquals("3栋1单元1201", ((TextView) orders.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.desc)).getText().toString());
        orders.findViewHolderForAdapterPosition(0).itemView.performClick();

        assertTrue(user.waitFor(() -> "200,000.00".equals(text(R.id.tv_daishou_jinge)), 10_000));
        assertEquals("翠湖天地\n3栋1单元1201", text(R.id.project_name));
        assertEquals("施工中", text(R.id.tv_order_step));
        assertEquals("签约方案", text(R.id.info_type));
        assertEquals("权益活动 2020版本", text(R.id.tv_version));

        // The amount still due is filled in; the payment date is today.
        assertEquals("200000.00", text(R.id.tv_daikuan_jinge).replace(",", ""));
        String paid = text(R.id.tv_jiaokuan_shijian);
        user.tap(R.id.btn_cal);
        assertTrue(user.waitFor(() -> calculator.findViewById(R.id.ll_result).getVisibility() == View.VISIBLE, 10_000));
        // 6% and 2% a year on 200000 from the payment day to the handover (2028-06-30).
        long days = Math.max(0, java.time.temporal.ChronoUnit.DAYS.between(java.time.LocalDate.parse(paid), java.time.LocalDate.parse("2028-06-30")));
        java.math.BigDecimal total = java.math.BigDecimal.valueOf(200000L * 6 * days).divide(java.math.BigDecimal.valueOf(36500), 2, java.math.RoundingMode.HALF_UP)
                .add(java.math.BigDecimal.valueOf(200000L * 2 * days).divide(java.math.BigDecimal.valueOf(36500), 2, java.math.RoundingMode.HALF_UP));
        assertEquals(total.toPlainString(), text(R.id.tv_total_mount));
        RecyclerView rows = calculator.findViewById(R.id.equity_list);
        assertEquals(2, rows.getAdapter().getItemCount());
        assertTrue(text(R.id.tips_text).startsWith("假如您从 " + paid + " 开始预存 200,000.00 元"));
    }
}
