package com.melrador.commonlib.ex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AnyExTest {
    @Test
    public void doDelayUtilEndRunsARunnableOnceAfterItsBurstAndEachOtherRunnableToo() {
        List<String> ran = new ArrayList<>();
        // The same instance each call, as the messages tab's reload is; a fresh one per event, as MainApplication
        // builds for each handover.
        Runnable reload = () -> ran.add("reload");
        for (int i = 0; i < 3; i++) {
            AnyExKt.doDelayUtilEnd(reload);
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        }
        for (String handover : List.of("first", "second")) {
            AnyExKt.doDelayUtilEnd(() -> ran.add(handover));
        }
        assertTrue(ran.isEmpty());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(List.of("reload", "first", "second"), ran);
    }

    @Test
    public void nullAndEmptyTextCountAsAbsent() {
        assertEquals("", AnyExKt.toSafe((String) null));
        assertEquals("t-9", AnyExKt.toSafe("t-9"));
        assertFalse(AnyExKt.isNotNull(null));
        assertFalse(AnyExKt.isNotNull(""));
        assertTrue(AnyExKt.isNotNull("prd"));
    }
}
