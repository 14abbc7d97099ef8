/*
 * Decides where the app goes at launch. On the first run it shows AppInitDialog and records
 * "tip_init" when the dialog is dismissed; after that, or straight away once the flag is set,
 * spInit asks for permissions and then opens the guide screens, MainActivity or LoginActivity. The
 * screens share state only through PrefUtil keys and the global BETA_LOGIN and AUTH_TOKEN values,
 * which spInit sets before MainActivity starts.
 */
package com.melrador.simba.activity

import android.content.Intent
import android.os.Bundle
import com.afollestad.assent.Permission
import com.afollestad.assent.askForPermissions
import com.melrador.commonlib.ex.isNotNull
import com.melrador.commonlib.ex.showSafeX
import com.melrador.commonlib.ex.toSafe
import com.melrador.commonlib.ex.toast
import com.melrador.commonlib.utils.PrefUtil
import com.melrador.push.JPushLib
import com.melrador.saasapp.BuildConfig
import com.melrador.simba.AUTH_TOKEN
import com.melrador.simba.BETA_LOGIN
import com.melrador.simba.USE_ENV
import com.melrador.simba.environmental.DoKitUtil
import com.melrador.simba.ex.launchUI
import com.melrador.simba.bean.BetaLogin
import com.melrador.simba.fragment.AppInitDialog
import com.melrador.simba.service.ImChatManager

class SplashActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // "tip_init" defaults to false, so a fresh install takes the dialog branch.
        val tipInit = PrefUtil.getInstance().getPreferencesVal("tip_init",false)
        if (tipInit) {
            spInit()
        } else {
            val dialog = AppInitDialog()
            // The flag is saved only through this listener, so a launch that ends before the
            // dialog is dismissed shows it again next time.
            dialog.setOnDisMissListener {
                dialog.dismiss()
                PrefUtil.getInstance().putPreferencesVal("tip_init",true)
               spInit()
            }
            dialog.showSafeX(supportFragmentManager)

        }
    }

    fun spInit() {

        // The callback ignores the permission result, so the routing below runs whichever
        // permissions were granted.
        this.askForPermissions(
            Permission.CALL_PHONE,
            Permission.READ_PHONE_STATE,
            Permission.PROCESS_OUTGOING_CALLS,
            Permission.RECORD_AUDIO,
            Permission.WRITE_EXTERNAL_STORAGE,
            Permission.CAMERA
        ) {
            launchUI {
                // Every failure in this block, including the deliberate throws below, reaches the
                // catch, which opens LoginActivity.
                try {
                    val rabbit = PrefUtil.getInstance().getPreferencesVal("rabbit", false)
                    if (rabbit) {
                        DoKitUtil.open(this@SplashActivity)
                    }
                    val env = PrefUtil.getInstance().getPreferencesVal("env", "")
                    if (env.isNotNull()) {
                        // On an environment mismatch the current build name is stored first, so
                        // the next launch passes this check, and the throw sends the user to login
                        // with its message.
                        if (env != BuildConfig.USE_ENV.name) {
                            PrefUtil.getInstance().putPreferencesVal("env", BuildConfig.USE_ENV.name)
                            throw RuntimeException("已切换环境，请重新登录")
                        }
                    }
                    // This key defaults to true and is cleared before navigating, so the guide
                    // appears only once.
                    if (PrefUtil.getInstance().getPreferencesVal("firstGuidSplash_3", true)) {
                        PrefUtil.getInstance().putPreferencesVal("firstGuidSplash_3", false)
                        val intent = Intent(this@SplashActivity, SplashGuid1Activity::class.java)
                        startActivity(intent)
                        finish()
                    } else {

                        val betaLogin = PrefUtil.getInstance().getPreferencesObj("login") as? BetaLogin
                        // A saved login is used only with a non-empty token and a non-null
                        // simbaUserId and tenant.
                        if (betaLogin != null && betaLogin.token.isNotEmpty() && betaLogin.simbaUserId != null && betaLogin.tenant != null) {
                            // These globals are set before the IM login and the push alias; the
                            // alias call reads BETA_LOGIN.
                            BETA_LOGIN = betaLogin
                            AUTH_TOKEN = betaLogin.token
                            ImChatManager.getInstance().login(
                                betaLogin.simbaUserId.toSafe(),
                                betaLogin.tenant?.tenantId.toSafe(),
                                betaLogin.token
                            )
                            JPushLib.addAlias(BETA_LOGIN?.simbaUserId.toSafe(),USE_ENV.name)
                            startActivity(Intent(this@SplashActivity, MainActivity::class.java))
                            finish()
                        } else {
                            // This exception has no message, so the catch opens login without a
                            // toast.
                            throw RuntimeException()
                        }
                    }
                } catch ( e : Throwable){
                    e.message?.let { toast(it) }
                    startActivity(Intent(this@SplashActivity,LoginActivity::class.java))
                    finish()
                }
            }
        }

    }
}
