package com.melrador.simba;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonParser;
import com.melrador.commonlib.utils.PrefUtil;
import com.melrador.commonlib.utils.TimeIntervalUtil;
import com.melrador.imcore.BaseObserver;
import com.melrador.imcore.IMCallBack;
import com.melrador.imcore.IMClient;
import com.melrador.imcore.IMConnect;
import com.melrador.imcore.MsgServiceObserver;
import com.melrador.imcore.client.im.common.ImStatus;
import com.melrador.imcore.impacket.packets.LoginResponse;
import com.melrador.simba.activity.MainActivity;
import com.melrador.simba.api.domain.UserTenantResponse;
import com.melrador.simba.bean.BetaLogin;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * A user in front of the app under Robolectric: taps the launcher icon (the manifest's launcher intent), lets the
 * main looper and the app's background work run, follows each activity the app starts, taps views, and saves what
 * the screen shows. The start command and the start tests go through it.
 */
public class UserSession {
    public final Application app = RuntimeEnvironment.getApplication();
    private Activity current;
    private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();
    private int shots;

    /**
     * Gives the app a fresh default event bus, as each start of its process has: the bus of an earlier test in this
     * JVM may wait on a main-thread delivery whose message Robolectric dropped with the main looper's queue at that
     * test's end, and then never delivers an event posted off the main thread to a main-thread subscriber again.
     * The IM connection of an earlier start is closed too, as that start's process has ended: the connection outlives
     * a test in this JVM, and one left open would take the IM server's kick when this test logs in on a new token
     * before its start, and log that start out. The throttle of repeated taps forgets its last tap as well: the
     * clock starts again with each test, and a tap of an earlier test would lie in this one's future.
     */
    public UserSession() {
        try {
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
            Field lastTap = TimeIntervalUtil.class.getDeclaredField("lastTime");
            lastTap.setAccessible(true);
            lastTap.set(null, -1000L);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        IMConnect.getInstance().disConnectService();
    }

    /** Signs zhangwei in at the backend as the login screen does, for the token a saved login holds. */
    public static String signIn() throws IOException {
        HttpsURLConnection c = (HttpsURLConnection) new URL(ConfigurationKt.getBETA_GW_HOST() + "htp-act-cerf/front/login/platformLogin").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.getOutputStream().write("{\"account\":\"zhangwei\",\"password\":\"simba2024\"}".getBytes(StandardCharsets.UTF_8));
        try (Reader reply = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reply).getAsJsonObject().getAsJsonObject("data").get("token").getAsString();
        }
    }

    /** Stores zhangwei's login with this token as the app keeps it, consent and guide seen before. */
    public static void saveLogin(String token) {
        BetaLogin login = new BetaLogin(token, "20001", "10001", "zhangwei", "", "13800000001", new ArrayList<>(), "",
                new UserTenantResponse.TenantVo("总部", "总部", "100001"));
        PrefUtil.Companion.getInstance().putPreferencesVal("tip_init", true);
        PrefUtil.Companion.getInstance().putPreferencesVal("firstGuidSplash_3", false);
        PrefUtil.Companion.getInstance().putPreferencesObj("login", login);
    }

    /** Taps the launcher icon: the activity that the package manager gives for the launcher intent. */
    public Activity launch() throws Exception {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return open(intent);
    }

    /** Taps the launcher icon on the saved login: the main screen, once the app's IM login has been accepted. */
    public Activity launchToMain() throws Exception {
        List<LoginResponse> imLogins = new CopyOnWriteArrayList<>();
        IMClient.getService(MsgServiceObserver.class).onLogin((IMCallBack<LoginResponse>) imLogins::add, true);
        launch();
        Activity main = next(10_000);
        boolean imLoggedIn = waitFor(() -> imLogins.stream().anyMatch(r -> r.code != null && r.code == ImStatus.C10007.getCode()), 10_000);
        if (!(main instanceof MainActivity) || !imLoggedIn) throw new AssertionError("no main screen with its IM login: " + main);
        return main;
    }

    @SuppressWarnings("unchecked")
    public Activity open(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        current = controller.get();
        return current;
    }

    /** Gives the current screen's window the focus, as a device does once it shows (popups ask for it). */
    public void focus() {
        opened.get(opened.size() - 1).windowFocusChanged(true);
    }

    /**
     * Closes every screen opened, newest first, as when the app's task ends: screens that stay subscribed to the
     * app's event bus would otherwise take the next test's events. The IM callbacks that this start of the app
     * registered go with its process too: the IM client's registry outlives a test in this JVM, and the next test's
     * start registers its own.
     */
    public void close() {
        for (int i = opened.size() - 1; i >= 0; i--) opened.get(i).pause().stop().destroy();
        opened.clear();
        try {
            Field callBacks = BaseObserver.class.getDeclaredField("callBacks");
            callBacks.setAccessible(true);
            ((Map<?, ?>) callBacks.get(IMClient.getService(MsgServiceObserver.class))).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Leaves this screen with the back key: it finishes and goes away (paused, stopped, destroyed) as on a device, and
     * the screen under it is the current one again.
     */
    public void back(Activity screen) {
        screen.onBackPressed();
        for (ActivityController<? extends Activity> controller : opened) {
            if (controller.get() == screen) controller.pause().stop().destroy();
        }
        opened.removeIf(controller -> controller.get() == screen);
        if (current == screen && !opened.isEmpty()) current = opened.get(opened.size() - 1).get();
    }

    /** Turns the device: the current screen is destroyed and made again from its saved state, as on a rotation. */
    public Activity rotate() {
        ActivityController<? extends Activity> controller = opened.get(opened.size() - 1);
        controller.recreate();
        current = controller.get();
        return current;
    }

    public Activity current() {
        return current;
    }

    /** Runs the main looper for up to the given time, until the condition holds. */
    public boolean waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        return false;
    }

    /** Lets the app run until it starts the next activity, opens it and returns it (null if none within the time). */
    public Activity next(long millis) throws Exception {
        Intent[] started = new Intent[1];
        long end = System.currentTimeMillis() + millis;
        while (waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null, end - System.currentTimeMillis())) {
            if (started[0].getComponent() != null) return open(started[0]);
            allowPermissions();
        }
        return null;
    }

    /** Answers the system's permission request of the current screen by allowing all that it asks. */
    private void allowPermissions() {
        ShadowActivity.PermissionsRequest request = shadowOf(current).getLastRequestedPermission();
        shadowOf(app).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        // A fragment's request comes back to the fragment (Robolectric's activity does not route it there by itself).
        for (Fragment fragment : ((FragmentActivity) current).getSupportFragmentManager().getFragments()) {
            fragment.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        }
    }

    /** Leaves the guide as a user does: swipes its pager to the last page and taps that page. */
    public void passGuide(ViewPager pager) throws InterruptedException {
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        waitFor(() -> false, 200);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).hasOnClickListeners()) pager.getChildAt(i).performClick();
        }
    }

    public <T extends View> T view(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.findViewById(id) != null) return dialog.findViewById(id);
        return current.findViewById(id);
    }

    public void tap(int id) {
        view(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps as a finger does: a touch at the view's centre on the screen, which reaches whatever shows there. */
    public void touch(int id) {
        touch(view(id));
    }

    public void touch(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean ownedByCurrent(Dialog dialog) {
        Context context = dialog.getContext();
        while (context instanceof ContextWrapper && context != current) context = ((ContextWrapper) context).getBaseContext();
        return context == current;
    }

    /** What the screen shows on top: the current screen's dialog, or else the screen itself. */
    public View screen() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && ownedByCurrent(dialog)
                ? dialog.getWindow().getDecorView() : current.getWindow().getDecorView();
    }

    /** Saves the screen (and a dialog over it) as target/screens/NN-Name.png and returns the file. */
    public File shoot(String name) throws Exception {
        View root = screen();
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, String.format("%02d-%s.png", ++shots, name));
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
