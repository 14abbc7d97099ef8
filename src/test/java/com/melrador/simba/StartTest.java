package com.melrador.simba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.melrador.commonlib.utils.PrefUtil;
import com.melrador.container.AJReactRootView;
import com.melrador.db.ModuleManager;
import com.melrador.db.model.ModuleInfo;
import com.melrador.db.model.ModuleStatus;
import com.melrador.im.ChatTest;
import com.melrador.im.fragment.RecentContactList;
import com.melrador.imcore.IMCallBack;
import com.melrador.imcore.IMClient;
import com.melrador.imcore.MsgServiceObserver;
import com.melrador.imcore.client.im.common.ImStatus;
import com.melrador.imcore.impacket.packets.LoginResponse;
import com.melrador.saasapp.R;
import com.melrador.saasapp.ui.fragment.DashboardFragment;
import com.melrador.sdk.android.core.utils.LogUtils;
import com.melrador.simba.activity.LoginActivity;
import com.melrador.simba.activity.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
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
        user.passGuide(pager);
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
    public void dashboardTabOpensTheModuleThatTheStartsUpdateInstalled() throws Exception {
        launchToLogin();
        typeLogin("zhangwei", "simba2024");
        FragmentActivity main = (FragmentActivity) user.next(20_000);
        assertTrue(user.waitFor(() -> {
            ModuleInfo module = ModuleManager.getInstance().queryModuleInfoByName("saasDashboard");
            return module != null && module.getStatus() == ModuleStatus.SUCCESS;
        }, 10_000));
        user.tap(R.id.tab_dashboard);
        user.waitFor(() -> false, 1_000);
        Fragment dashboard = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DashboardFragment).findFirst().orElse(null);
        assertTrue(dashboard.isVisible() && dashboard.getView() instanceof AJReactRootView);
        assertEquals("saasDashboard", ((AJReactRootView) dashboard.getView()).getJSModuleName());
        assertFalse(main.isFinishing());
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

    @Test
    public void smsCodeLoginCountsTheResendButtonDownAndSignsIn() throws Exception {
        launchToLogin();
        // The "验证码登录" switch has no id; it sits first beside the face-login link.
        TextView loginType = (TextView) ((ViewGroup) user.view(R.id.face_login).getParent()).getChildAt(0);
        loginType.performClick();
        assertEquals("使用密码登录", loginType.getText().toString());
        ((EditText) user.view(R.id.username)).setText("13800000001");
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        PrintStream out = System.out;
        System.setOut(new PrintStream(printed, true));
        try {
            user.tap(R.id.send_sms_code);
            TextView resend = user.view(R.id.send_sms_code);
            assertFalse(resend.isEnabled());
            assertEquals("60s", resend.getText().toString());
            assertTrue(user.waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()), 10_000));
            // Tapped again while counting: no second code is sent.
            user.tap(R.id.send_sms_code);
            user.waitFor(() -> false, 500);
            Matcher sent = Pattern.compile("SMS code for 13800000001 is (\\d{6})").matcher(printed.toString());
            assertTrue(sent.find());
            String code = sent.group(1);
            assertFalse(sent.find());

            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
            assertTrue(resend.isEnabled());
            assertEquals("获取验证码", resend.getText().toString());

            ((EditText) user.view(R.id.password)).setText(code);
            user.tap(R.id.login);
            assertTrue(user.next(20_000) instanceof MainActivity);
        } finally {
            System.setOut(out);
        }
    }

    @Test
    public void savedLoginGoesStraightToMainAndLogsIntoIm() throws Exception {
        UserSession.saveLogin("im-token-20001");
        user.launch();
        assertTrue(user.next(10_000) instanceof MainActivity);
        assertTrue(user.waitFor(() -> imLogins.stream().anyMatch(r -> r.code != null && r.code == ImStatus.C10007.getCode()), 10_000));
    }

    @Test
    @Config(qualifiers = "w360dp-h1600dp")
    public void theMessagesTabListsTheSessionsNewestFirst() throws Exception {
        UserSession.saveLogin(UserSession.signIn());
        user.launch();
        Activity main = user.next(10_000);
        assertTrue(main instanceof MainActivity);
        assertTrue(user.waitFor(() -> imLogins.stream().anyMatch(r -> r.code != null && r.code == ImStatus.C10007.getCode()), 10_000));
        RecyclerView sessions = main.findViewById(R.id.chat_list);
        // By each session's newest seeded message: 王芳's is the newest, the 系统通知's notices the oldest.
        List<String> newestFirst = List.of("王芳", "李娜", "陈静", "刘洋", "赵敏", "孙丽", "系统通知");
        List<String> shown = new ArrayList<>();
        assertTrue(String.valueOf(shown), user.waitFor(() -> {
            shown.clear();
            for (int i = 0; i < sessions.getChildCount(); i++) shown.add(((TextView) sessions.getChildAt(i).findViewById(R.id.chat_title)).getText().toString());
            return shown.equals(newestFirst);
        }, 10_000));
    }

    @Test
    public void aSecondImLoginSendsTheFirstDeviceBackToLogin() throws Exception {
        UserSession.saveLogin(UserSession.signIn());
        user.launch();
        assertTrue(user.next(10_000) instanceof MainActivity);
        assertTrue(user.waitFor(() -> imLogins.stream().anyMatch(r -> r.code != null && r.code == ImStatus.C10007.getCode()), 10_000));
        try (ChatTest.Peer otherDevice = new ChatTest.Peer("20001", "im-token-20001")) {
            assertTrue(user.waitFor(() -> "您的账号已在其他设备登录".equals(ShadowToast.getTextOfLatestToast()), 10_000));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertTrue(user.next(5_000) instanceof LoginActivity);
        }
    }

    @Test
    public void theLogCommandBringsTheLogFilesToTheFileService() throws Exception {
        UserSession.saveLogin(UserSession.signIn());
        user.launch();
        assertTrue(user.next(10_000) instanceof MainActivity);
        assertTrue(user.waitFor(() -> imLogins.stream().anyMatch(r -> r.code != null && r.code == ImStatus.C10007.getCode()), 10_000));
        File[] logs = new File(LogUtils.getConfig().getDir()).listFiles();
        assertTrue(logs != null && logs.length > 0);
        ImServer.command("20001", ImServer.CMD, new JsonObject());
        // The app notes in its log where the file service keeps each file it took.
        Pattern kept = Pattern.compile("日志文件上传成功，URL= (\\S+)");
        Set<String> urls = new HashSet<>();
        assertTrue(user.waitFor(() -> {
            urls.clear();
            for (File log : logs) {
                Matcher m = kept.matcher(read(log));
                while (m.find()) urls.add(m.group(1));
            }
            return urls.size() >= logs.length;
        }, 10_000));
        List<String> served = new ArrayList<>();
        for (String url : urls) served.add(read(new URL(url).openStream()));
        for (File log : logs) {
            assertTrue(log.getName(), served.stream().anyMatch(file -> !file.isEmpty() && read(log).startsWith(file)));
        }
    }

    private static String read(File file) {
        try {
            return read(new FileInputStream(file));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream bytes = in) {
            return new String(bytes.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void imLoginRefusedSendsTheUserBackToLogin() throws Exception {
        UserSession.saveLogin("a-token-the-im-server-never-gave");
        user.launch();
        // The splash's IM login fails, so the user lands on the login screen instead of the main one.
        assertTrue(user.next(15_000) instanceof LoginActivity);
    }
}
