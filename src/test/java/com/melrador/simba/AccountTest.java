package com.melrador.simba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.melrador.commonlib.utils.PrefUtil;
import com.melrador.im.fragment.RecentContactList;
import com.melrador.saasapp.R;
import com.melrador.simba.activity.ChangeMerchantsActivity;
import com.melrador.simba.activity.LoginActivity;
import com.melrador.simba.activity.MainActivity;
import com.melrador.simba.api.ApiStoreKt;
import com.melrador.simba.api.domain.BetaLoginRequest;
import com.melrador.simba.api.domain.TokenRequest;
import com.melrador.simba.bean.BetaLogin;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.BackendServer;
import stubs.im.ImServer;

/** The account side of the SaaS build: the "我" tab (profile, logout) and the tenant switch. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class AccountTest {
    private static ImServer imServer;

    @BeforeClass
    public static void standIns() throws Exception {
        BackendServer.start();
        if (imServer == null) imServer = ImServer.start();
    }

    private final UserSession user = new UserSession();

    /** A saved login of zhangwei with a token the backend gave (consent and guide seen before): launch lands on the main tabs. */
    private Activity signIn() throws Exception {
        BetaLogin login = ApiStoreKt.getBetaStore().login(new BetaLoginRequest("zhangwei", "simba2024", "simba",
                "ihome-saas-app", "1", "2", null, null, null, 2, 3, 0)).execute().body().getData();
        login.setSimbaUserId("20001");
        PrefUtil.Companion.getInstance().putPreferencesVal("tip_init", true);
        PrefUtil.Companion.getInstance().putPreferencesVal("firstGuidSplash_3", false);
        PrefUtil.Companion.getInstance().putPreferencesObj("login", login);
        user.launch();
        Activity main = user.next(10_000);
        assertTrue(main instanceof MainActivity);
        return main;
    }

    private String text(int id) {
        return ((TextView) user.view(id)).getText().toString();
    }

    @Test
    public void meTabShowsTheProfileAndLogoutReturnsToAClearedLogin() throws Exception {
        signIn();
        String token = ConfigurationKt.getBETA_LOGIN().getToken();
        user.tap(R.id.tab_me);
        assertTrue(user.waitFor(() -> "张伟".equals(text(R.id.txt_username)), 10_000));
        assertEquals("13800000001", text(R.id.txt_mobile));
        assertEquals("iHome Decoration", text(R.id.txt_company));
        assertEquals("销售部/华东一组", text(R.id.txt_org));
        assertEquals("销售顾问", text(R.id.txt_position));
        assertTrue(text(R.id.txt_version).startsWith("v 2.1.0"));

        user.tap(R.id.txt_logout);
        user.tap(R.id.dialog_ok);
        assertTrue(user.next(10_000) instanceof LoginActivity);
        assertNull(PrefUtil.Companion.getInstance().getPreferencesObj("login"));
        assertFalse(BackendServer.signedIn("20001", token, "100001"));
    }

    @Test
    public void pickingAnotherTenantSignsIntoItAndReopensTheMainTabs() throws Exception {
        RecentContactList messages = (RecentContactList) ((FragmentActivity) signIn()).getSupportFragmentManager()
                .getFragments().stream().filter(f -> f instanceof RecentContactList).findFirst().get();
        // The tenant name over the message list opens the picker of the tenants it has loaded.
        assertTrue(user.waitFor(() -> messages.getTenantList().size() == 2, 10_000));
        user.tap(R.id.change_merchants);
        RecyclerView tenants = user.view(R.id.tenants_rv);
        assertTrue(user.waitFor(() -> tenants.getChildCount() == 1, 5_000));
        assertEquals("Harbour Home Services", ((TextView) tenants.getChildAt(0)).getText().toString());
        tenants.getChildAt(0).performClick();

        assertTrue(user.next(5_000) instanceof ChangeMerchantsActivity);
        assertTrue(user.next(20_000) instanceof MainActivity);
        assertEquals("100002", ConfigurationKt.getBETA_LOGIN().getTenant().getTenantId());
        assertTrue(BackendServer.signedIn("20001", ConfigurationKt.getBETA_LOGIN().getToken(), "100002"));
        assertEquals("Harbour Home Services", text(R.id.change_merchants));
    }

    @Test
    public void aSwitchTheBackendRefusesSendsTheUserBackToLogin() throws Exception {
        RecentContactList messages = (RecentContactList) ((FragmentActivity) signIn()).getSupportFragmentManager()
                .getFragments().stream().filter(f -> f instanceof RecentContactList).findFirst().get();
        assertTrue(user.waitFor(() -> messages.getTenantList().size() == 2, 10_000));
        // The session ends on the server (signed out elsewhere) before the user picks the other tenant.
        ApiStoreKt.getBetaStore().loginOut(new TokenRequest(ConfigurationKt.getAUTH_TOKEN(), null, 2, 3, "ihome-saas-app")).execute();
        user.tap(R.id.change_merchants);
        RecyclerView tenants = user.view(R.id.tenants_rv);
        assertTrue(user.waitFor(() -> tenants.getChildCount() == 1, 5_000));
        tenants.getChildAt(0).performClick();

        assertTrue(user.next(5_000) instanceof ChangeMerchantsActivity);
        assertTrue(user.next(20_000) instanceof LoginActivity);
        assertEquals("切换失败，请重新登录", ShadowToast.getTextOfLatestToast());
        assertNull(PrefUtil.Companion.getInstance().getPreferencesObj("login"));
    }
}
