package com.melrador.year;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.melrador.commonlib.utils.PrefUtil;
import com.melrador.im.observer.ChatCallObserver;
import com.melrador.imcore.msg.SystemYearMsgType;
import com.melrador.saasapp.R;
import com.melrador.simba.UserSession;
import com.melrador.simba.activity.MainActivity;
import com.melrador.simba.api.domain.UserTenantResponse;
import com.melrador.simba.bean.BetaLogin;

import java.time.Duration;
import java.util.ArrayList;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import stubs.backend.BackendServer;
import stubs.im.ImServer;

/** zhangwei's annual bill, opened from its system message's popup and summed up by the backend from the year's customer messages. */
@Config(qualifiers = "w360dp-h1600dp")
@RunWith(RobolectricTestRunner.class)
public class YearBillTest {
    private final UserSession user = new UserSession();

    @After
    public void closeTheApp() {
        user.close();
    }

    /** The text that this view shows on the given page of the bill. */
    private static String text(Activity bill, ViewPager pages, int page, int id) {
        pages.setCurrentItem(page, false);
        return ((TextView) bill.findViewById(id)).getText().toString();
    }

    @Test
    public void billPagesShowTheYearsMessagesAndTheTopWriterGetsTheRedPacket() throws Exception {
        BackendServer.start();
        ImServer.start();
        PrefUtil.Companion.getInstance().putPreferencesObj("login", new BetaLogin(UserSession.signIn(), "20001", "10001", "zhangwei", "", "13800000001",
                new ArrayList<>(), "", new UserTenantResponse.TenantVo("总部", "总部", "100001")));
        // Robolectric plays no sound; the bundled music just has a length.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));

        PrefUtil.Companion.getInstance().putPreferencesVal("tip_init", true);
        PrefUtil.Companion.getInstance().putPreferencesVal("firstGuidSplash_3", false);
        user.launch();
        assertTrue(user.next(10_000) instanceof MainActivity);
        // The IM client hands the year-bill system message to the chat observer; two seconds later its popup opens the bill.
        SystemYearMsgType notice = new SystemYearMsgType();
        notice.id = "y2019";
        notice.msgType = -10009;
        notice.from = "system";
        notice.to = "20001";
        notice.createTime = System.currentTimeMillis();
        ChatCallObserver.Companion.translate(notice, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        user.tap(R.id.open_bill_bt);
        Activity bill = user.next(5_000);
        assertTrue(bill instanceof XiaoAiYearBillActivity);
        ViewPager pages = bill.findViewById(R.id.bill_vp);
        assertTrue(user.waitFor(() -> pages.getAdapter() != null, 10_000));
        assertEquals(7, pages.getAdapter().getCount());
        assertEquals("「王芳」", text(bill, pages, 1, R.id.first_name_tv));
        assertEquals("6", text(bill, pages, 2, R.id.bill_six_count));
        assertEquals("51", text(bill, pages, 2, R.id.bill_six_text_count));
        assertEquals("8", text(bill, pages, 3, R.id.bill_three_time));
        assertEquals("3", text(bill, pages, 4, R.id.bill_four_busy_count));
        assertEquals("06-18  23:48:02", text(bill, pages, 5, R.id.bill_five_last));
        assertEquals("「刘洋」", text(bill, pages, 5, R.id.bill_five_name));
        // zhangwei wrote the most words of the staff: the first-place page, and a second later the red packet.
        assertEquals("54", text(bill, pages, 6, R.id.bill_eight_total));
        assertTrue(user.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return ((FragmentActivity) bill).getSupportFragmentManager().findFragmentByTag("RedPackDialogFrg") != null;
        }, 5_000));
        user.tap(R.id.red_pack_close);
        assertNull(((FragmentActivity) bill).getSupportFragmentManager().findFragmentByTag("RedPackDialogFrg"));
    }
}
