package com.melrador.simba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.melrador.commonlib.utils.PrefUtil;
import com.melrador.im.fragment.RecentContactList;
import com.melrador.imcore.IMCallBack;
import com.melrador.imcore.IMClient;
import com.melrador.imcore.MsgServiceObserver;
import com.melrador.imcore.client.im.common.ImStatus;
import com.melrador.imcore.impacket.packets.LoginResponse;
import com.melrador.saasapp.R;
import com.melrador.simba.activity.LoginActivity;
import com.melrador.simba.activity.MainActivity;
import com.melrador.simba.api.domain.UserTenantResponse;
import com.melrador.simba.bean.BetaLogin;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.BackendServer;
import stubs.im.ImServer;

/** The start chain from the manifest's launcher intent, against the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private static ImServer imServer;

    @BeforeClass
    public static void standIns() throws Exception {
        BackendServer.start();
        if (imServer == null) imServer = ImServer.start();
    }

    private final UserSession user = new UserSession();
    private final List<LoginResponse> imLogins = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        IMClient.getService(MsgServiceObserver.class).onLogin((IMCallBack<LoginResponse>) imLogins::add, true);
    }

    /** A returning user without a saved login: consent given and guide seen before. */
    private Activity launchToLogin() throws Exception {
        PrefUtil.Companion.getInstance().putPreferencesVal("tip_init", true);
        PrefUtil.Companion.getInstance().putPreferencesVal("firstGuidSplash_3", false);
        user.launch();
        return user.next(10_000);
    }

    private void typeLogin(String account, String password) {
        ((EditText) user.view(R.id.username)).setText(account);
        ((EditText) user.view(R.id.password)).setText(password);
        user.tap(R.id.login);
    }

    @Test
    public void firstStartGoesThroughConsentGuideAndPasswordLoginToTheMainTabs() throws Exception {
        user.launch();
        user.tap(R.id.dialog_ok);
        Activity guide = user.next(10_000);
        ViewPager pager = guide.findViewById(R.id.guid_vp);
        assertEquals(4, pager.getAdapter().getCount());
        pager.setCurrentItem(3, false);
        user.waitFor(() -> false, 100);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).hasOnClickListeners()) pager.getChildAt(i).performClick();
        }
        assertTrue(user.next(10_000) instanceof LoginActivity);
        typeLogin("zhangwei", "simba2024");

        Activity main = user.next(20_000);
        assertTrue(main instanceof MainActivity);
        user.waitFor(() -> false, 300);
        assertTrue(((FragmentActivity) main).getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof RecentContactList && f.isVisible()));
        assertTrue(main.findViewById(R.id.tab_contact).getVisibility() == View.VISIBLE);
        assertTrue(user.waitFor(() -> imLogins.stream().anyMatch(r -> r.code != null && r.code == ImStatus.C10007.getCode()), 10_000));
    }

    @Test
    public void wrongPasswordShowsTheBackendsMessageAndStaysOnLogin() throws Exception {
        launchToLogin();
        typeLogin("zhangwei", "wrong-password");
        assertTrue(user.waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()), 10_000));
        assertNull(user.next(500));
        assertTrue(user.current() instanceof LoginActivity);
    }

    @Test
    public void emptyPhoneIsRefusedByTheForm() throws Exception {
        launchToLogin();
        typeLogin("", "simba2024");
        // Refused before any request: the backend would have answered 账号不存在 for an empty account.
        assertNull(user.next(2_000));
        assertTrue(user.current() instanceof LoginActivity);
        assertNotEquals("账号不存在", ShadowToast.getTextOfLatestToast());
    }

    private void saveLogin(String token) {
        BetaLogin login = new BetaLogin(token, "20001", "10001", "zhangwei", "", "13800000001", new ArrayList<>(), "",
                new UserTenantResponse.TenantVo("总部", "总部", "100001"));
        PrefUtil.Companion.getInstance().putPreferencesVal("tip_init", true);
        PrefUtil.Companion.getInstance().putPreferencesVal("firstGuidSplash_3", false);
        PrefUtil.Companion.getInstance().putPreferencesObj("login", login);
    }

    @Test
    public void savedLoginGoesStraightToMainAndLogsIntoIm() throws Exception {
        saveLogin("im-token-20001");
        user.launch();
        assertTrue(user.next(10_000) instanceof MainActivity);
        assertTrue(user.waitFor(() -> imLogins.stream().anyMatch(r -> r.code != null && r.code == ImStatus.C10007.getCode()), 10_000));
    }

    @Test
    public void imLoginRefusedSendsTheUserBackToLogin() throws Exception {
        saveLogin("a-token-the-im-server-never-gave");
        user.launch();
        // The splash's IM login fails, so the user lands on the login screen instead of the main one.
        assertTrue(user.next(15_000) instanceof LoginActivity);
    }
}
