package com.melrador.simba.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.melrador.commonlib.CommonLibInit;
import com.melrador.simba.ConfigurationKt;
import com.melrador.simba.api.ApiStoreKt;
import com.melrador.simba.api.domain.BaseResponse;
import com.melrador.simba.api.domain.BetaLoginRequest;
import com.melrador.simba.api.domain.InnerUserDetail;
import com.melrador.simba.bean.BetaLogin;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineScopeKt;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import retrofit2.Call;
import stubs.backend.BackendServer;

/** Requests through the http { } DSL as the view models send them, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HttpDslTest {

    private static class Result<D> {
        volatile boolean done;
        volatile BaseResponse<D> body;
        volatile String failure;
        volatile boolean failedOnMain;
    }

    private static BackendServer backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = BackendServer.start();
    }

    @Before
    public void setUp() {
        CommonLibInit.init(RuntimeEnvironment.getApplication(), 667F, 375F);
        ConfigurationKt.setAUTH_TOKEN("");
    }

    /** Sends the call through http { } and waits for its callbacks. */
    private static <D> Result<D> send(Call<BaseResponse<D>> call) throws InterruptedException {
        Result<D> result = new Result<>();
        HttpUtilsKt.<D>http(CoroutineScopeKt.MainScope(), (HttpDsl<BaseResponse<D>> dsl, Continuation<? super Unit> continuation) -> {
            dsl.setApiCall(call);
            dsl.onSuccess(body -> {
                result.body = body;
                result.done = true;
                return Unit.INSTANCE;
            }, continuation);
            dsl.onFailed(message -> {
                result.failure = message;
                result.failedOnMain = Looper.myLooper() == Looper.getMainLooper();
                result.done = true;
                return Unit.INSTANCE;
            }, continuation);
            return Unit.INSTANCE;
        });
        long end = System.currentTimeMillis() + 20_000;
        while (!result.done && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return result;
    }

    private static BetaLoginRequest passwordLogin(String account, String password) {
        return new BetaLoginRequest(account, password, "simba", "ihome-saas-app", "1", "2", null, null, null, 2, 3, 0);
    }

    @Test
    public void passwordLoginGivesTheStaffTokenWhichTheNextCallCarries() throws Exception {
        Result<BetaLogin> login = send(ApiStoreKt.getBetaStore().login(passwordLogin("zhangwei", "simba2024")));
        assertEquals(Integer.valueOf(1), login.body.getCode());
        assertEquals("10001", login.body.getData().getUserId());

        ConfigurationKt.setAUTH_TOKEN(login.body.getData().getToken());
        Result<InnerUserDetail> me = send(ApiStoreKt.getSimbaUserStore().getCurrentUserDetail(new Object()));
        assertEquals("20001", me.body.getData().getSimbaId());
    }

    @Test
    public void wrongPasswordGivesTheBackendMessageAndNoToken() throws Exception {
        Result<BetaLogin> login = send(ApiStoreKt.getBetaStore().login(passwordLogin("zhangwei", "wrong")));
        assertEquals("账号或密码错误", login.body.getMsg());
        assertNull(login.body.getData());
    }

    @Test
    public void aBackendThatCannotBeReachedIsReportedOnTheMainThread() throws Exception {
        backend.stop();
        try {
            Result<BetaLogin> login = send(ApiStoreKt.getBetaStore().login(passwordLogin("zhangwei", "simba2024")));
            assertNull(login.body);
            assertTrue(login.failure != null && login.failedOnMain);
        } finally {
            backend = BackendServer.start();
        }
    }

    @Test
    public void expiredLoginCodeTakesTheForcedLogoutPath() throws Exception {
        ConfigurationKt.setAUTH_TOKEN("no-longer-valid");
        Result<InnerUserDetail> me = send(ApiStoreKt.getSimbaUserStore().getCurrentUserDetail(new Object()));
        assertNull(me.body);
        assertEquals("登录已失效", me.failure);
    }
}
