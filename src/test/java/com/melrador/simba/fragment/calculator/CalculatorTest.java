package com.melrador.simba.fragment.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.melrador.simba.ConfigurationKt.getHUODONG_HOST;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.melrador.saasapp.R;
import com.melrador.simba.UserSession;
import com.melrador.simba.activity.CalculatorTabActivity;
import com.melrador.simba.activity.MainActivity;
import com.melrador.simba.activity.WebBridgeActivity;
import com.melrador.simba.api.domain.OrderListResponse;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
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
        UserSession.saveLogin(UserSession.signIn());
        user.launch();
        Activity main = user.next(10_000);
        assertTrue(main instanceof MainActivity);
        CalculatorTabActivity.Companion.start(main, customerUserId);
        Activity calculator = user.next(5_000);
        assertTrue(calculator instanceof CalculatorTabActivity);
        return calculator;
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

        // The amount still due is filled in; the payment date is picked: the 1st of next month.
        assertEquals("200000.00", text(R.id.tv_daikuan_jinge).replace(",", ""));
        user.tap(R.id.tv_jiaokuan_shijian);
        assertTrue(user.waitFor(() -> user.view(R.id.time_right) != null, 5_000));
        user.tap(R.id.time_right);
        RecyclerView days = user.view(R.id.time_select_rv);
        assertTrue(user.waitFor(() -> dayCell(days, "1") != null, 5_000));
        dayCell(days, "1").performClick();
        String paid = LocalDate.now().plusMonths(1).withDayOfMonth(1).toString();
        assertTrue(user.waitFor(() -> paid.equals(text(R.id.tv_jiaokuan_shijian)), 5_000));
        user.tap(R.id.btn_cal);
        assertTrue(user.waitFor(() -> calculator.findViewById(R.id.ll_result).getVisibility() == View.VISIBLE, 10_000));
        // 6% and 2% a year on 200000 from the payment day to the handover (2028-06-30).
        long held = Math.max(0, ChronoUnit.DAYS.between(LocalDate.parse(paid), LocalDate.parse("2028-06-30")));
        BigDecimal total = BigDecimal.valueOf(200000L * 6 * held).divide(BigDecimal.valueOf(36500), 2, RoundingMode.HALF_UP)
                .add(BigDecimal.valueOf(200000L * 2 * held).divide(BigDecimal.valueOf(36500), 2, RoundingMode.HALF_UP));
        assertEquals(total.toPlainString(), text(R.id.tv_total_mount));
        RecyclerView rows = calculator.findViewById(R.id.equity_list);
        assertEquals(2, rows.getAdapter().getItemCount());
        assertTrue(text(R.id.tips_text).startsWith("假如您从 " + paid + " 开始预存 200,000.00 元"));

        // The equity version line opens the order's equity page.
        user.tap(R.id.ll_btn_version);
        Activity page = user.next(5_000);
        assertTrue(page instanceof WebBridgeActivity);
        assertEquals(getHUODONG_HOST() + "/#/WebRightsPublicity?orderId=DD202603100001", page.getIntent().getStringExtra("url"));
        // Sending it to the customer closes the page and the calculator.
        user.tap(R.id.title_submit);
        assertTrue(page.isFinishing() && calculator.isFinishing());
    }

    /** The day cell of the date picker's month grid showing that day. */
    private static View dayCell(RecyclerView days, String day) {
        for (int i = 0; i < days.getChildCount(); i++) {
            TextView text = days.getChildAt(i).findViewById(R.id.time_select_tv);
            if (text != null && day.contentEquals(text.getText())) return days.getChildAt(i).findViewById(R.id.time_select_bg);
        }
        return null;
    }

    /** The page of that tab's fragment class. */
    private static View page(Activity calculator, Class<? extends Fragment> type) {
        for (Fragment f : ((FragmentActivity) calculator).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView();
        }
        throw new AssertionError(type);
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void loanTabShowsTheMonthlyPaymentOfTheTypedSumOverThePickedTerm() throws Exception {
        // One order: it is picked by itself.
        Activity calculator = calculator(40003);
        ((ViewPager) calculator.findViewById(R.id.record_tab_vp)).setCurrentItem(1, false);
        View loan = page(calculator, CalculatorLoanFragment.class);
        assertTrue(user.waitFor(() -> "1年".equals(text(loan, R.id.tv_daikuan_nianxian)), 10_000));
        assertEquals("翠湖天地\n8栋1单元901", text(R.id.project_name));

        ((EditText) loan.findViewById(R.id.tv_daikuan_jinge)).setText("360000");
        loan.findViewById(R.id.tv_daikuan_nianxian).performClick();
        RecyclerView terms = ShadowDialog.getLatestDialog().findViewById(R.id.session_dialog_name);
        assertTrue(user.waitFor(() -> terms.findViewHolderForAdapterPosition(2) != null, 5_000));
        assertEquals("3年", ((TextView) terms.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_year)).getText().toString());
        terms.findViewHolderForAdapterPosition(1).itemView.performClick();
        // 360000 x (1 + 4.75% x 3) over 36 months.
        assertEquals("4.75%", text(loan, R.id.tv_rate));
        assertEquals("11,425.00", text(loan, R.id.tv_money));
        assertEquals("3年", text(loan, R.id.tv_daikuan_nianxian));
    }

    @Test
    public void anOrderOfAnOldVersionAndStageOffersNeitherCalculation() throws Exception {
        Activity calculator = calculator(40001);
        assertTrue(user.waitFor(() -> user.view(R.id.normal_rv) != null
                && ((RecyclerView) user.view(R.id.normal_rv)).findViewHolderForAdapterPosition(1) != null, 10_000));
        ((RecyclerView) user.view(R.id.normal_rv)).findViewHolderForAdapterPosition(1).itemView.performClick();
        View equity = page(calculator, CalculatorEquityFragment.class);
        View loan = page(calculator, CalculatorLoanFragment.class);
        assertTrue(user.waitFor(() -> equity.findViewById(R.id.intent_error).getVisibility() == View.VISIBLE, 10_000));
        assertEquals("当前订单不支持2020新版权益计算", text(equity, R.id.empty_tv));
        assertEquals(View.VISIBLE, loan.findViewById(R.id.intent_error).getVisibility());
        assertEquals("当前订单阶段不支持申请贷款", text(loan, R.id.empty_tv));
        // With no signed solution the order's solutions show.
        assertEquals("专属定制方案", text(R.id.info_type));
        assertEquals(2, ((RecyclerView) calculator.findViewById(R.id.solution_list)).getAdapter().getItemCount());
    }

    /** The older order picker, which nothing opens, shown over the calculator: its row goes to the calculator. */
    @Test
    public void theProjectPickerHandsThePickedOrderToTheCalculator() throws Exception {
        Activity calculator = calculator(40003);
        assertTrue(user.waitFor(() -> "翠湖天地\n8栋1单元901".equals(text(R.id.project_name)), 10_000));
        OrderListResponse.Order order = new OrderListResponse.Order("DD202605200003", "刘洋", "翠湖天地", "8栋1单元901", "四室两厅", "待开工", "A级", 1, false);
        SelectProjectFrg.Companion.showProject(((FragmentActivity) calculator).getSupportFragmentManager(), List.of(order), "DD202605200003");
        assertTrue(user.waitFor(() -> user.view(R.id.normal_rv) != null
                && ((RecyclerView) user.view(R.id.normal_rv)).findViewHolderForAdapterPosition(0) != null, 5_000));
        ((RecyclerView) user.view(R.id.normal_rv)).findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(user.waitFor(() -> "翠湖天地   8栋1单元901".equals(text(R.id.project_name)), 5_000));
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }
}
