package com.melrador.commonlib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.QueuedWork;

import com.melrador.commonlib.CommonLibInit;
import com.melrador.simba.api.domain.UserTenantResponse;
import com.melrador.simba.bean.BetaLogin;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

/** The saved login, the tap throttle and the contact search's pinyin, as the app's screens use them. */
@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {
    @Before
    public void init() {
        CommonLibInit.init(RuntimeEnvironment.getApplication(), 667F, 375F);
    }

    /** Writes pending preferences to disk and has the next read load the file again, as a new process would. */
    private static void restart() {
        QueuedWork.waitToFinish();
        CommonLibInit.getApplication().reloadSharedPreferences();
    }

    @Test
    public void savedLoginSurvivesRestartUntilLogoutClearsIt() {
        BetaLogin login = new BetaLogin("tok-1", "simba-7", "u-1", "Wang Fang", "", "13800000000",
                new ArrayList<>(), "sales", new UserTenantResponse.TenantVo("Acme Ltd", "Acme", "t-9"));
        PrefUtil.getInstance().putPreferencesObj("login", login);
        PrefUtil.getInstance().putPreferencesVal("firstGuidSplash_3", false);
        restart();
        assertEquals(login, PrefUtil.getInstance().getPreferencesObj("login"));
        assertFalse(PrefUtil.getInstance().getPreferencesVal("firstGuidSplash_3", true));

        PrefUtil.getInstance().putPreferencesObj("login", "");
        restart();
        assertNull(PrefUtil.getInstance().getPreferencesObj("login"));
    }

    @Test
    public void keepReOperateRefusesASecondTapInsideItsInterval() {
        assertTrue(TimeIntervalUtil.keepReOperate());
        ShadowSystemClock.advanceBy(Duration.ofMillis(500));
        assertFalse(TimeIntervalUtil.keepReOperate());
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        assertTrue(TimeIntervalUtil.keepReOperate());
    }

    @Test
    public void pinyinOfNamesAndQueriesForContactSearch() {
        Trans2PinYin pinyin = Trans2PinYin.getInstance();
        assertEquals("zhangsan", pinyin.convertAll("张三"));
        assertEquals("lvxiaoa", pinyin.convertAll("吕小A"));
        assertTrue(pinyin.isChinese("张三"));
        assertFalse(pinyin.isChinese("张s"));
        assertEquals("zhangs", pinyin.convertAll("张S"));
    }
}
