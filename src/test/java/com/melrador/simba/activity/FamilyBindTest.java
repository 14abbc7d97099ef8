package com.melrador.simba.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melrador.commonlib.utils.PrefUtil;
import com.melrador.saasapp.R;
import com.melrador.simba.UserSession;
import com.melrador.simba.api.domain.UserTenantResponse;
import com.melrador.simba.bean.BetaLogin;
import com.melrador.simba.greendao.FamilyInfo;
import com.melrador.simba.widget.NormalDialog;

import java.util.ArrayList;


import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.BackendServer;

/**
 * The family role page of 王芳 (userId 40001) on zhangwei's saved login. Nothing in this build starts it (only
 * SearchListFrg of the unreached customer search does), so it opens by the intent its code reads.
 */
@Config(qualifiers = "w360dp-h1600dp")
@RunWith(RobolectricTestRunner.class)
public class FamilyBindTest {
    private static BackendServer backend;

    @BeforeClass
    public static void standIns() throws Exception {
        backend = BackendServer.start();
    }

    private final UserSession user = new UserSession();
    private Activity page;

    @After
    public void closeTheApp() {
        user.close();
    }

    /** Opens the page with SearchListFrg's extras (and a bound member's familyInfo) and returns its tag list. */
    private RecyclerView rolePage(String memberUserId, String memberName, String boundTag) throws Exception {
        String token = UserSession.signIn();
        PrefUtil.Companion.getInstance().putPreferencesObj("login", new BetaLogin(token, "20001", "10001", "zhangwei", "", "13800000001",
                new ArrayList<>(), "", new UserTenantResponse.TenantVo("总部", "总部", "100001")));
        Intent intent = new Intent(user.app, FamilyBindActivity.class).putExtra("memberUserId", memberUserId)
                .putExtra("memberUserName", memberName).putExtra("mainUserId", "40001");
        if (boundTag != null) {
            FamilyInfo info = new FamilyInfo();
            info.setFamilySimbaUserId("3" + memberUserId.substring(1));
            info.setFamilyTagName(boundTag);
            intent.putExtra("familyInfo", info);
        }
        page = user.open(intent);
        RecyclerView tags = page.findViewById(R.id.rl_list);
        assertTrue(user.waitFor(() -> row(tags, "子女") != null, 10_000));
        return tags;
    }

    private static View row(RecyclerView list, String tag) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (tag.equals(((TextView) list.getChildAt(i).findViewById(R.id.tv_value)).getText().toString())) return list.getChildAt(i);
        }
        return null;
    }

    private static String tagOf(int memberUserId) {
        synchronized (backend) {
            for (JsonElement e : backend.data().getAsJsonArray("familyRelations")) {
                JsonObject rel = e.getAsJsonObject();
                if (rel.get("mainUserId").getAsInt() == 40001 && rel.get("memberUserId").getAsInt() == memberUserId) return rel.get("tagName").getAsString();
            }
        }
        return null;
    }

    @Test
    public void aCustomerIsBoundUnderTheChosenRole() throws Exception {
        RecyclerView tags = rolePage("40003", "刘洋", null);
        assertNull(row(tags, "户主"));
        assertEquals(View.GONE, page.findViewById(R.id.rl_unbind).getVisibility());
        row(tags, "配偶").performClick();
        assertTrue(user.waitFor(() -> "绑定家属关系成功".equals(ShadowToast.getTextOfLatestToast()), 10_000));
        assertEquals("配偶", tagOf(40003));
        assertTrue(page.isFinishing());
    }

    @Test
    public void aBoundMembersRoleIsChanged() throws Exception {
        RecyclerView tags = rolePage("40002", "陈静", "子女");
        assertEquals(View.VISIBLE, row(tags, "子女").findViewById(R.id.iv_selected).getVisibility());
        row(tags, "母亲").performClick();
        assertTrue(user.waitFor(() -> "修改家属关系成功".equals(ShadowToast.getTextOfLatestToast()), 10_000));
        assertEquals("母亲", tagOf(40002));
    }

    @Test
    public void aBoundMemberIsTakenOutOfTheFamily() throws Exception {
        rolePage("40004", "李强", "父亲");
        user.tap(R.id.rl_unbind);
        user.tap(R.id.dialog_ok);
        assertTrue(user.waitFor(() -> "成功解除家属关系".equals(ShadowToast.getTextOfLatestToast()), 10_000));
        assertNull(tagOf(40004));
    }

    @Test
    public void theUnbindQuestionClosesWhenTheDeviceTurnsAndTheMemberStays() throws Exception {
        rolePage("40004", "李强", "父亲");
        user.tap(R.id.rl_unbind);
        assertTrue(((FragmentActivity) page).getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof NormalDialog));
        FragmentActivity turned = (FragmentActivity) user.rotate();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(turned.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof NormalDialog));
        assertEquals("父亲", tagOf(40004));
    }
}
