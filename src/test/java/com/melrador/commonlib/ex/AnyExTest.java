package com.melrador.commonlib.ex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AnyExTest {
    @Test
    public void doDelayUtilEndRunsOnlyTheLastOfABurstOnce() {
        List<Integer> ran = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            int n = i;
            // A fresh Runnable each call, as MainApplication builds one per IM event.
            AnyExKt.doDelayUtilEnd(() -> ran.add(n));
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        }
        assertTrue(ran.isEmpty());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(Collections.singletonList(2), ran);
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
