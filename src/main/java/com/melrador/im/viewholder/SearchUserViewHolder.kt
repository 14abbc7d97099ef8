/*
 * Binds one user row in search results: the avatar, the display name with the search text
 * highlighted in the accent color, and at most one secondary line showing whichever of mobile
 * number or nickname contains the search text. The holder's option maps control the row chrome. A
 * "type" of "dialog" hides the divider line, and a non-null "select" entry shows a checkbox that
 * mirrors data.isSelect. The avatar, text and click listener are set only on full binds, while
 * payload rebinds refresh just the checkbox.
 */
package com.melrador.im.viewholder

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.afollestad.vvalidator.util.show
import com.melrador.commonlib.ex.hide
import com.melrador.commonlib.ex.toSafe
import com.melrador.commonlib.utils.TextDecorator
import com.melrador.commonlib.view.NiceImageView
import com.melrador.saasapp.R
import com.melrador.simba.ex.setUrl
import com.werb.library.MoreViewHolder
import com.werb.library.link.LayoutID
import com.zhihu.matisse.internal.ui.widget.CheckRadioView

@LayoutID(layoutId = R.layout.item_search_user)
class SearchUserViewHolder(val mp: Map<String, Any?>, containerView: View) :
    MoreViewHolder<SearchUser>(mp, containerView) {

    override fun bindData(data: SearchUser, payloads: List<*>) {
        if (values["type"] == "dialog") {
            containerView.findViewById<View>(R.id.search_line).hide()
        }

        if (mp["select"] != null) {
            containerView.findViewById<CheckRadioView>(R.id.crv_user).show()
            containerView.findViewById<CheckRadioView>(R.id.crv_user).isChecked = data.isSelect
        }

        // An empty payload list means a full bind; partial rebinds skip the image load and text
        // highlighting, so a selection toggle does not reload the avatar.
        if (payloads.isEmpty()) {
            containerView.findViewById<NiceImageView>(R.id.user_header).setUrl(data.user.headImg)
            containerView.findViewById<TextView>(R.id.display_name).text =
                data.user.sessionDisplayName.toSafe()
            TextDecorator.decorate(
                containerView.findViewById<TextView>(R.id.display_name),
                data.user.sessionDisplayName.toSafe()
            )
                .setTextColor(com.melrador.R.color.colorAccent, data.searchText).build()

            // Mobile is tested first, so it wins when both match; for example, search text "13"
            // with mobile "13800" and nickname "a13" shows only the mobile line.
            when {
                data.user.mobile.toSafe().contains(data.searchText) -> {
                    containerView.findViewById<TextView>(R.id.nick_name).show()
                    "手机号：${data.user.mobile.toSafe()}"
                        .also {
                            containerView.findViewById<TextView>(R.id.nick_name).text = it
                            TextDecorator.decorate(
                                containerView.findViewById<TextView>(R.id.nick_name),
                                it
                            )
                                .setTextColor(com.melrador.R.color.colorAccent, data.searchText)
                                .build()
                        }
                }
                // The nickname branch needs a non-empty nickname that contains the search text; a
                // null nickname never matches here.
                data.user.nickName.isNullOrEmpty().not() && data.user.nickName?.contains(data.searchText) == true -> {
                    containerView.findViewById<TextView>(R.id.nick_name).show()
                    "昵称：${data.user.nickName.toSafe()}".also {
                        containerView.findViewById<TextView>(R.id.nick_name).text = it
                        TextDecorator.decorate(
                            containerView.findViewById<TextView>(R.id.nick_name),
                            it
                        )
                            .setTextColor(com.melrador.R.color.colorAccent, data.searchText)
                            .build()
                    }
                }
                else -> {
                    // With no match the secondary line is hidden, so a recycled row cannot keep a
                    // stale mobile or nickname line.
                    containerView.findViewById<TextView>(R.id.nick_name).hide()
                }
            }
            // The click listener is registered only inside the full-bind branch, so payload
            // rebinds do not add it again.
            addOnClickListener(containerView.findViewById<RelativeLayout>(R.id.user_root))
        }
    }
}
