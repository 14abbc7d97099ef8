/*
 * Shows the signed-in user's profile and lets the user log out. onCreateView inflates the layout
 * and wires the logout text to a confirmation dialog that ends the IM connection and calls
 * exitLogin on a SettingViewModel. It then writes a version label and starts a UI coroutine that
 * fetches colleague details for the BETA_LOGIN user and fills the text views. The remaining
 * lifecycle overrides pass visibility, resume and view-creation events to
 * SensorsDataAutoTrackHelper.
 */
package com.melrador.saasapp

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.melrador.imcore.IMConnect
import com.melrador.commonlib.ex.toSafe
import com.melrador.simba.BETA_LOGIN
import com.melrador.simba.USE_ENV
import com.melrador.simba.api.simbaUserStore
import com.melrador.simba.api.domain.UserIdRequest
import com.melrador.simba.ex.launchUI
import com.melrador.simba.ex.showLoading
import com.melrador.simba.viewmodel.SettingViewModel
import com.melrador.simba.widget.InnerUserHeader
import com.melrador.simba.widget.NormalDialog
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import ru.gildor.coroutines.retrofit.await

class UserFragment : Fragment() {

    companion object {
        fun newInstance() = UserFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_user, container, false)

        // Scoped to this fragment, and captured by the dialog callback below.
        val viewModel = ViewModelProviders.of(this)[SettingViewModel::class.java]

        view.findViewById<TextView>(R.id.txt_logout).setOnClickListener {
            NormalDialog.showDialog(title = "退出登录",
                content = "退出后，你将不再收到新消息提醒，是否确认退出？",
                ok = "确认退出",
                onSuccess = {
                    IMConnect.getInstance().disConnectService()
                    showLoading()
                    viewModel.exitLogin()
                })
        }


        // For an environment named "prd" the label is "v 2.1.0". For any other name, such as
        // "test", it is "v 2.1.0-test".
        view.findViewById<TextView>(R.id.txt_version).text =
            "v 2.1.0" + if (USE_ENV.name == "prd") {
                ""
            } else {
                "-${USE_ENV.name}"
            }

        // The view is returned before this request finishes, so the fields fill in later. If
        // BETA_LOGIN is null, the request carries a null user id.
        launchUI {
            try {
                val colleagueDetailCall = simbaUserStore.getColleagueDetail(
                    UserIdRequest(BETA_LOGIN?.userId)
                )
                val simbaUserResult = colleagueDetailCall.await()
                val userDetail = simbaUserResult.data
                // If data is null, nothing is written and the views keep their layout defaults.
                userDetail?.let { user ->
                    view.findViewById<TextView>(R.id.txt_username).text = user.userNameZh?.toSafe()
                    view.findViewById<InnerUserHeader>(R.id.txt_header)
                        .setUserName(user.userNameZh.toSafe())
                    view.findViewById<TextView>(R.id.txt_mobile).text = user.mobile.toSafe()
                    var orgNames = ""
                    // Each organization adds its fullName, or its name when fullName is null, plus
                    // a newline. For example, "A" and "B" give "A\nB\n".
                    user.organizations?.forEach { org ->
                        orgNames += "${org.fullName ?: org.name.toSafe()}\n"
                    }
                    view.findViewById<TextView>(R.id.txt_company).text =
                        BETA_LOGIN?.tenant?.fullName.toSafe()
                    // strip the trailing line break
                    val orgStr = orgNames.substring(0, maxOf(orgNames.length - 1, 0))
                    view.findViewById<TextView>(R.id.txt_org).text = orgStr.toSafe()
                    view.findViewById<TextView>(R.id.txt_position).text = user.position.toSafe()
                    view.findViewById<TextView>(R.id.txt_simba_id).text = user.simbaId.toSafe()
                    view.findViewById<TextView>(R.id.txt_user_id).text = user.userId?.toString()
                }
            } catch (e: Throwable) {
                // failures while loading the user details are ignored
            }
        }
        return view
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // These overrides only add analytics tracking on top of the default Fragment behaviour.
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden)
    }

    override fun onResume() {
        super.onResume()
        SensorsDataAutoTrackHelper.trackFragmentResume(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }
}
