/*
 * Binds a user row in an organisation list. The header widget and the first line both show
 * userNameZh, and the second line shows the position, all passed through toSafe. In select mode
 * the CheckRadioView is shown and ticked from data.isSelect; otherwise it is hidden. Taps on
 * inner_user_ll go to the holder's click listener.
 */
package com.melrador.simba.viewholder

import android.view.View
import android.widget.TextView
import com.melrador.commonlib.ex.hide
import com.melrador.commonlib.ex.show
import com.melrador.commonlib.ex.toSafe
import com.melrador.saasapp.R
import com.melrador.simba.api.domain.InnerPositionResponse
import com.melrador.simba.widget.InnerUserHeader
import com.werb.library.MoreViewHolder
import com.werb.library.link.LayoutID
import com.zhihu.matisse.internal.ui.widget.CheckRadioView

@LayoutID(layoutId = R.layout.item_inner_user)
class InnerOrganizationalUserViewHolder(
    values: MutableMap<String, Any>,
    containerView: View
) :
    MoreViewHolder<InnerPositionResponse.InnerOrgUser>(values, containerView) {
    override fun bindData(data: InnerPositionResponse.InnerOrgUser, payloads: List<Any>) {
        // Comparing with == true means a missing key or a value other than Boolean true leaves
        // select mode off.
        if (values["select"] == true) {
            containerView.findViewById<CheckRadioView>(R.id.inner_select_crv)
                .isChecked = data.isSelect
            containerView.findViewById<CheckRadioView>(R.id.inner_select_crv)
                .show()
        } else {
            containerView.findViewById<CheckRadioView>(R.id.inner_select_crv)
                .hide()
        }
        containerView.findViewById<InnerUserHeader>(R.id.inner_header)
            .setUserName(data.userNameZh.toSafe())
        containerView.findViewById<TextView>(R.id.inner_user_name).text =
            data.userNameZh.toSafe()
        containerView.findViewById<TextView>(R.id.inner_user_position).text =
            data.position.toSafe()
        addOnClickListener(containerView.findViewById(R.id.inner_user_ll))
    }
}
