/*
 * Switches the signed-in account to another tenant behind a loading layout, then rebuilds the
 * activity stack. A coroutine shuts down the IM, push and live sessions around a token exchange
 * for the chosen tenant. Success lands on the main screen, and any throwable lands on the login
 * screen.
 */
package com.melrador.simba.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProviders
import com.melrador.commonlib.CommonLibInit
import com.melrador.commonlib.ex.longToast
import com.melrador.commonlib.ex.toast
import com.melrador.imcore.IMClient
import com.melrador.livecore.ImLite
import com.melrador.livecore.Utils
import com.melrador.livecore.listener.TICCallback
import com.melrador.livecore.window.Floating
import com.melrador.push.JPushLib
import com.melrador.saasapp.R
import com.melrador.simba.AUTH_TOKEN
import com.melrador.simba.api.domain.TokenRequest
import com.melrador.simba.api.htpStore
import com.melrador.simba.viewmodel.LoginViewModel
import kotlinx.coroutines.launch

class ChangeMerchantsActivity :BaseActivity(){

    companion object {

        /**
         * Both extras are read back in onCreate: tenantId goes to the token exchange and name is
         * used only in the closing toast.
         */
        fun start(context: Context?,
                    tenantId: String,
                    name: String) {
            context?.startActivity(Intent(context, ChangeMerchantsActivity::class.java)
                    .putExtra("tenantId", tenantId)
                    .putExtra("name", name)
            )
        }
    }

    lateinit var loginViewModel: LoginViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.item_custom_loading)
        loginViewModel = ViewModelProviders.of(this)[LoginViewModel::class.java]
        val name=intent.getStringExtra("name")
        launch {
            try {
                IMClient.setLoginPacket(null)
                JPushLib.removeAlias()
                // Exchanges AUTH_TOKEN for a token scoped to the tenant id and passes it to the
                // login. A throw here or in any later step of the try block goes to the catch.
                loginViewModel.login(htpStore.changeTenant(TokenRequest(AUTH_TOKEN,intent.getStringExtra("tenantId"))), false)
                Utils.writeToCache(this@ChangeMerchantsActivity, "USER_ROOM", null)
                Floating.sharedInstance().removeWindow()
                // Logout results are ignored, so a failed logout does not stop the switch.
                ImLite.sharedInstance().manager.logout(object : TICCallback<String?>{
                    override fun onSuccess(p0: String?) {
                    }

                    override fun onError(p0: String?, p1: Int, p2: String?) {

                    }

                })
            } catch (e: Throwable) {
                "切换失败，请重新登录".toast()
                startActivity(Intent(this@ChangeMerchantsActivity,LoginActivity::class.java))
                // Finishes every activity except the login screen, so the old tenant's screens are
                // dropped.
                CommonLibInit.activityLifecycleHelper.activityStack?.forEach { activity ->
                    if (activity !is LoginActivity) activity.finish()
                }
                // Returning skips the success path below.
                return@launch
            }
            startActivity(Intent(this@ChangeMerchantsActivity,MainActivity::class.java))
            overridePendingTransition(0, 0)
            // Keeps only MainActivity instances, mirroring the clean-up in the failure path.
            CommonLibInit.activityLifecycleHelper.activityStack?.forEach { activity ->
                if (activity !is MainActivity) activity.finish()
            }
            finish()
            (("已为您切换到").plus(name)).longToast()
        }
    }
}
