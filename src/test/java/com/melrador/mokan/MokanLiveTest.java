package com.melrador.mokan;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.facebook.react.bridge.ReactApplicationContext;
import com.melrador.R;
import com.melrador.live.LiveCameraModule;
import com.melrador.simba.UserSession;
import com.pili.pldroid.player.widget.PLVideoTextureView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.BackendServer;

/** The Mokan camera view as the React Native pages open it (LiveCamera.mokan), against the camera cloud's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MokanLiveTest {

    @BeforeClass
    public static void standIns() throws Exception {
        BackendServer.start();
    }

    private final UserSession user = new UserSession();

    @Test
    public void cameraViewStartsTheStreamAndPlaysItsCamerasAddress() throws Exception {
        new LiveCameraModule(new ReactApplicationContext(user.app)).mokan("MK2026030001", "mokan-token-50001");
        Activity view = user.next(5_000);
        assertTrue(view instanceof MokanLiveActivity);
        PLVideoTextureView video = view.findViewById(R.id.video_view);
        assertTrue(user.waitFor(() -> "https://api.morecanai.com/live/MK2026030001/index.m3u8".equals(video.getVideoPath()), 10_000));
    }
}
