/*
 * Shows the login screen and signs out any previous session whenever it is created. The sign-out
 * clears the stored login, the global token and login object, the push alias, the IM connection,
 * the cached room, the floating window, the live session, shared preferences, the local database
 * and the calling service. The user then logs in with a password or an SMS code.
 * isCurrentPassLoginType decides which request is built, and onChangeLoginType flips it. A valid
 * submit sends the request through getBetaStore into the view model. On success the activity saves
 * the username, opens MainActivity and finishes; on failure it resets the globals and shows the
 * error.
 */
package com.melrador.simba.activity

import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import com.afollestad.vvalidator.form
import com.afollestad.vvalidator.util.onTextChanged
import com.melrador.commonlib.ex.hide
import com.melrador.commonlib.ex.longToast
import com.melrador.commonlib.ex.show
import com.melrador.commonlib.ex.toSafe
import com.melrador.commonlib.ex.toast
import com.melrador.commonlib.utils.PrefUtil
import com.melrador.imcore.IMClient
import com.melrador.imcore.IMConnect
import com.melrador.imcore.db.IMDataBase
import com.melrador.livecore.ImLite
import com.melrador.livecore.Utils
import com.melrador.livecore.listener.TICCallback
import com.melrador.livecore.window.Floating
import com.melrador.push.JPushLib
import com.melrador.saasapp.R
import com.melrador.sdk.android.core.utils.SPUtils
import com.melrador.simba.AUTH_TOKEN
import com.melrador.simba.BETA_LOGIN
import com.melrador.simba.api.domain.BetaLoginRequest
import com.melrador.simba.api.domain.SendSMSRequest
import com.melrador.simba.api.getBetaStore
import com.melrador.simba.environmental.DoKitUtil
import com.melrador.simba.ex.dismissLoading
import com.melrador.simba.ex.launchIO
import com.melrador.simba.ex.launchUI
import com.melrador.simba.ex.showLoading
import com.melrador.simba.exctption.LoginException
import com.melrador.simba.fragment.AppInitDialog
import com.melrador.simba.service.call.CallingStateListener
import com.melrador.simba.utils.VersionUpdateUtils
import com.melrador.simba.viewmodel.LoginViewModel
import com.melrador.simba.widget.RegetCodeButton
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import kotlinx.android.synthetic.main.activity_login.*
import kotlinx.coroutines.launch
import retrofit2.await

class LoginActivity : BaseActivity() {

    lateinit var loginViewModel: LoginViewModel
    /**
     * Preference keys for the remembered username and password that initView restores.
     */
    private val LOGIN_NAME = "LOGIN_NAME"
    private val LOGIN_PASS = "LOGIN_PASS"

    //当前是否为密码登录方式
    var isCurrentPassLoginType = true
    /**
     * These hold the field text of the inactive login mode, so each mode keeps its own input
     * across toggles. Both stay empty until the first toggle.
     */
    var cacheName = ""
    var cachePass = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        loginViewModel = ViewModelProviders.of(this)[LoginViewModel::class.java]
        initView()
        // This runs on every creation, so opening this screen always drops the previous session
        // first.
        PrefUtil.getInstance().putPreferencesObj("login", "")
        BETA_LOGIN = null
        AUTH_TOKEN = ""
        JPushLib.removeAlias()
        // The IM service is disconnected only when a login packet exists.
        if (IMClient.getLoginPacket() != null) {
            IMConnect.getInstance().disConnectService()
        }
        Utils.writeToCache(this, "USER_ROOM", null)
        Floating.sharedInstance().removeWindow()
        // Both callbacks are empty, so the logout result is ignored.
        ImLite.sharedInstance().manager.logout(object : TICCallback<String?> {
            override fun onSuccess(data: String?) {

            }

            override fun onError(module: String?, errCode: Int, errMsg: String?) {

            }
        })
        SPUtils.getInstance().clear()
        // The database is cleared on an IO coroutine that is not awaited, so onCreate carries on
        // while it runs.
        launchIO{
            IMDataBase.removeAllData()
        }
        if (CallingStateListener.isCallingStateListener()) {
            val intent = Intent(this, CallingStateListener::class.java)
            stopService(intent)
        }

        VersionUpdateUtils.checkUpdate(this)
        val userPrivacy = findViewById<TextView>(R.id.user_privacy)
        var agreeText = this.getString(R.string.login_agree)
        // login_agree is a format string, and the app name is filled into it.
        agreeText = String.format(agreeText, this.getString(R.string.app_Name))
        AppInitDialog.letPrivacyClickAble(this, userPrivacy, agreeText)
    }

    private fun initView() {
        //默认显示用户名
        username.setText(PrefUtil.getInstance().getPreferencesVal(this.LOGIN_NAME, ""))
        // A successful password login writes LOGIN_PASS as empty, so after such a login this field
        // comes back blank.
        password.setText(PrefUtil.getInstance().getPreferencesVal(this.LOGIN_PASS, ""))

        //人脸登录
        face_login.setOnClickListener {
            startActivity(Intent(this, FaceLoginActivity::class.java))
        }

        // Typing exactly "debug" calls DoKitUtil.open and exactly "release" calls DoKitUtil.close;
        // any other text does nothing.
        username.onTextChanged { text ->
            if (text == "debug") {
                DoKitUtil.open(this@LoginActivity)
            } else if (text == "release"){
                DoKitUtil.close(this@LoginActivity)
            }
        }

        onSubmit()

        send_sms_code.setOnClickListener {
            // A coroutine is needed because onSendSMSCode suspends while the request is awaited.
            launch {
                onSendSMSCode()
            }
        }
    }

    /**
     * 切换登录方式
     */
    fun onChangeLoginType(view: View) {
        // The field contents are swapped with the cache. Example: in password mode with
        // "alice"/"pw" typed and an empty cache, the fields become empty and the cache holds
        // alice/pw. Toggling back restores alice/pw and caches the phone number and code instead.
        val oldName = cacheName
        val oldPass = cachePass
        cacheName = username.text.toString()
        cachePass = password.text.toString()
        username.setText(oldName)
        password.setText(oldPass)
        // The flag still holds the old mode here, so true means the screen is switching to SMS
        // login.
        if (isCurrentPassLoginType) {
            show(send_sms_code)
            (view as TextView).text = getResources().getString(R.string.use_pass)

            username.hint = getString(R.string.input_phone)
            password.hint = getString(R.string.input_sms)
            username.inputType = InputType.TYPE_CLASS_PHONE
            password.inputType = InputType.TYPE_CLASS_NUMBER
        } else {
            hide(send_sms_code)
            username.hint = getString(R.string.login_username)
            password.hint = getString(R.string.login_password_hint)
            username.inputType = InputType.TYPE_CLASS_TEXT
            password.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            (view as TextView).text = getResources().getString(R.string.use_sms_code)
        }
        // The flag is flipped last so that both branches above read the old mode.
        isCurrentPassLoginType = !isCurrentPassLoginType
    }

    private fun onSubmit() {
        form {
            // Both fields must be non-empty and at least 2 characters long. A failing field
            // shakes, and only a failing password also shows a toast.
            input(
                R.id.username,
                getString(com.melrador.R.string.app_name)
            ) {
                isNotEmpty()
                length().atLeast(2)

                onErrors { view, errors ->
                    if (errors.isNotEmpty()) {
                        viewError(view, R.anim.shake)
                    }
                }
            }

            input(
                R.id.password,
                getString(com.melrador.R.string.app_name)
            ) {
                isNotEmpty()
                length().atLeast(2)
                onErrors { view, errors ->
                    if (errors.isNotEmpty()) {
                        viewError(view, R.anim.shake)
                        toast(getString(R.string.account_must_greater_then_2))
                    }
                }
            }

            // submitWith runs this block only after both inputs pass validation.
            submitWith(R.id.login) {
                launchUI {
                    runCatching {
                        showLoading()

                        //清空缓存
                        PrefUtil.getInstance().putPreferencesObj("login", "")
                        BETA_LOGIN = null
                        AUTH_TOKEN = ""

                        // Password mode sends the username and password. SMS mode sends loginType
                        // "2" with the typed code as smsCode. Any exception from the store call or
                        // from loginViewModel.login goes to onFailure.
                        loginViewModel.login(getBetaStore().login(
                            if (isCurrentPassLoginType) {
                                BetaLoginRequest(
                                    username.text.toString(),
                                    password.text.toString()
                                )
                            } else {
                                BetaLoginRequest(
                                    username.text.toString(),
                                    loginType = "2",
                                    smsCode = password.text.toString()
                                )
                            }
                        ))
                        // The block returns Unit, so the runCatching result does not depend on
                        // what login returns.
                        Unit
                    }.onSuccess {

                        //保存用户名
                        if (isCurrentPassLoginType) {
                            PrefUtil.getInstance()
                                .putPreferencesVal(LOGIN_NAME, username.text.toString())
                            PrefUtil.getInstance()
                                .putPreferencesVal(LOGIN_PASS, "")
                        }
                        startActivity(
                            Intent(
                                this@LoginActivity,
                                com.melrador.simba.activity.MainActivity::class.java
                            )
                        )

                        trackerClickEventBase(
                            "登录",
                            "登录成功",
                            "${username.text}：登录成功", false
                        )

                        //绑定神策登录用户
                        SensorsDataAPI.sharedInstance().login("${username.text}")
                        // The login screen is finished, so Back from MainActivity does not return
                        // here.
                        finish()
                    }.onFailure {
                        // The globals are reset again so they stay empty whatever the failed call
                        // left behind.
                        BETA_LOGIN = null
                        AUTH_TOKEN = ""
                        dismissLoading()
                        // A LoginException shows its own message, or nothing when the message is
                        // null; any other error shows a generic retry message.
                        if (it is LoginException) {
                            if (it.message != null) {
                                longToast(it.message!!)
                            }
                        } else {
                            longToast("登录失败请重试")
                        }
                        trackerClickEventBase(
                            "登录",
                            "登录失败",
                            "${username.text}：${it.message.toSafe()}", false
                        )
                    }
                }
            }
        }
    }

    /**
     * Plays the given animation resource on the view; the form uses it to shake invalid fields.
     */
    fun viewError(view: View, anim: Int) {
        view.startAnimation(AnimationUtils.loadAnimation(this, anim))
    }

    suspend fun onSendSMSCode() {
        // A blank number is rejected before any countdown or request.
        if (username.text.toString().isBlank()) {
            toast(getString(R.string.useful_input_phone))
            return
        }

        // Nothing happens while the button is disabled, so a send only starts from an enabled
        // button.
        if (!send_sms_code.isEnabled) {
            return
        }
        // The countdown starts before the request, so it runs even when sending fails.
        send_sms_code.startCount()
        try {
            val response = getBetaStore().sendSmsCode(SendSMSRequest(mobile = username.text.toString())).await()
            // The server's msg is shown when present, and any exception shows the generic
            // send-error text.
            response.msg?.let { msg -> toast(msg) }
        } catch (e: Exception) {
            toast(getString(R.string.sms_code_send_error))
        }
    }
}
