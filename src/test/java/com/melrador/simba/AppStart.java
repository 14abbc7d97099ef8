package com.melrador.simba;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.widget.EditText;

import com.melrador.saasapp.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubs.backend.BackendServer;
import stubs.im.ImServer;

/**
 * The start command (README, "Start"), not a test: `mvn -Pstart test` runs only this. With the stand-in servers up,
 * it taps the launcher icon and goes along the start chain as a first-time user: accepts the consent, passes the
 * guide, logs in with a seeded staff member of stubs/backend-data.json, arrives on the main screen and opens its
 * 仪表盘 tab (the React Native module that the start's hot update installed). Each screen reached is saved under
 * target/screens/ and named on standard output.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStart {

    @BeforeClass
    public static void standIns() throws Exception {
        BackendServer.start();
        ImServer.start();
    }

    private final UserSession user = new UserSession();

    private void show(String what) throws Exception {
        user.waitFor(() -> false, 1500);
        System.out.println("screen: " + user.shoot(what) + " (" + user.current().getClass().getName() + ")");
    }

    @Test
    public void start() throws Exception {
        user.launch();
        show("consent");
        user.tap(R.id.dialog_ok);

        Activity guide = user.next(10_000);
        show("guide");
        user.passGuide(guide.findViewById(R.id.guid_vp));

        user.next(10_000);
        show("login");
        ((EditText) user.view(R.id.username)).setText("zhangwei");
        ((EditText) user.view(R.id.password)).setText("simba2024");
        user.tap(R.id.login);

        user.next(20_000);
        show("main");

        user.tap(R.id.tab_dashboard);
        show("dashboard");
    }
}
