/*
 * Binds an inner-user search hit into a list row and highlights the search text in the name, and
 * in the mobile number when that matches. The adapter's map controls two things for every row: a
 * "dialog" type hides the divider, and any "select" entry shows a check control that mirrors the
 * item's isSelect flag. A rebind that carries payloads only refreshes the check state. A full bind
 * also redraws the texts and registers the row click.
 */
package com.melrador.im.viewholder

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.afollestad.vvalidator.util.show
import com.melrador.commonlib.ex.hide
import com.melrador.commonlib.ex.toSafe
import com.melrador.commonlib.utils.TextDecorator
import com.melrador.saasapp.R
import com.melrador.simba.widget.InnerUserHeader
import com.werb.library.MoreViewHolder
import com.werb.library.link.LayoutID
import com.zhihu.matisse.internal.ui.widget.CheckRadioView

@LayoutID(layoutId = R.layout.item_search_inner_user)
class SearchInnerUserViewHolder(val mp: Map<String, Any>, v: View) : MoreViewHolder<SearchInner>(mp, v) {

    override fun bindData(data: SearchInner, payloads: List<Any>) {

        if("dialog" == values["type"]){
            containerView.findViewById<View>(R.id.inner_line).hide()
        }

        if (mp["select"] != null){
            containerView.findViewById<CheckRadioView>(R.id.crv_inner).show()



            // This runs for rebinds that carry payloads too, so changing isSelect and notifying
            // with a payload updates only the check mark.
            containerView.findViewById<CheckRadioView>(R.id.crv_inner).setChecked(data.isSelect)
        }
        // The name, the mobile line and the click registration are set only on a full bind, so a
        // payload update leaves them as they were.
        if (payloads.isEmpty()) {
            containerView.findViewById<InnerUserHeader>(R.id.inner_user_header).setUserName(data.inner.userNameZh.toSafe())
            TextDecorator.decorate(containerView.findViewById(R.id.inner_display_name), data.inner.userNameZh.toSafe())
                    .setTextColor(com.melrador.R.color.colorAccent, data.searchText)
                    .build()
            // This is a plain case-sensitive substring test. An empty search text matches every
            // mobile, so the mobile line is then shown.
            if (data.inner.mobile.toSafe().contains(data.searchText)) {
                containerView.findViewById<TextView>(R.id.inner_nick_name).show()
                TextDecorator.decorate(containerView.findViewById(R.id.inner_nick_name), data.inner.mobile.toSafe())
                        .setTextColor(com.melrador.R.color.colorAccent, data.searchText)
                        .build()
            } else {
                containerView.findViewById<TextView>(R.id.inner_nick_name).hide()
            }

            // The root layout is registered, not the whole container, so only taps on that view
            // count as row clicks.
            addOnClickListener(containerView.findViewById<RelativeLayout>(R.id.inner_user_root))
        }
    }


}
