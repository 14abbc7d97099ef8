/*
 * Binds one contact row and supports both full binds and payload-driven partial updates. With no
 * payloads it binds the whole row: section letter, name, avatar, order-status badge, project text
 * and selection mark. With payloads only the first one is read: a remark change rewrites the name,
 * and any other payload refreshes just the selection mark. The shared values map from the adapter
 * picks the mode through its "type" entry, where "dialog" strips the row down and "select" shows
 * the check icon.
 */
package com.melrador.simba.viewholder

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.melrador.commonlib.ex.hide
import com.melrador.commonlib.ex.show
import com.melrador.commonlib.ex.toSafe
import com.melrador.commonlib.view.NiceImageView
import com.melrador.saasapp.R
import com.melrador.simba.ex.setUrl
import com.melrador.simba.tracker.EventOnChangeRemark
import com.werb.library.MoreViewHolder
import com.werb.library.link.LayoutID

/**
 * 说明: 用户联系人viewholder
 */
@LayoutID(layoutId = R.layout.item_contact_list)
class ContactMainItemViewHolder constructor(
    values: Map<String, Any>,
    containerView: View
) :
    MoreViewHolder<Item>(values, containerView) {

    override fun bindData(data: Item, payloads: List<Any>) {
        if (payloads.isNotEmpty()) {
            // Any payloads after the first are ignored.
            when (val payload = payloads.first()) {
                is EventOnChangeRemark -> {
                    // The user id is compared as a string, so a remark event only renames the row
                    // of the user it names. Rows for other users are left as they are.
                    if (payload.userId == data.user.userId?.toString()) {
                        containerView.findViewById<TextView>(R.id.tv_name).text = payload.remark
                    }
                }
                else -> {
                    // Every payload other than a remark is treated as a selection refresh. Outside
                    // "select" mode it changes nothing.
                    if ("select" == values["type"]) {
                        containerView.findViewById<ImageView>(R.id.iv_select).show()
                        if (data.user.isSelect) {
                            containerView.findViewById<ImageView>(R.id.iv_select)
                                .setImageResource(
                                    R.mipmap.check_select_blue
                                )
                        } else {
                            containerView.findViewById<ImageView>(R.id.iv_select)
                                .setImageResource(
                                    R.mipmap.check_unselect
                                )
                        }
                    }
                }
            }
        } else {
            val user = data.user
            // Dialog mode hides the section letter, check icon and divider. The check icon is
            // hidden again further down, because "dialog" is not "select".
            if ("dialog" == values["type"]) {
                containerView.findViewById<TextView>(R.id.custom_pinyin).hide()
                containerView.findViewById<ImageView>(R.id.iv_select).hide()
                containerView.findViewById<View>(R.id.mine_line).hide()
            } else if (data.isFirst) {
                containerView.findViewById<TextView>(R.id.custom_pinyin).text =
                    data.pinyin.firstChar.toString()
                containerView.findViewById<TextView>(R.id.custom_pinyin)
                    .visibility = View.VISIBLE
            } else {
                containerView.findViewById<TextView>(R.id.custom_pinyin).text =
                    data.pinyin.firstChar.toString()
                containerView.findViewById<TextView>(R.id.custom_pinyin)
                    .visibility = View.INVISIBLE
            }

            containerView.findViewById<TextView>(R.id.tv_name).text = user.displayName
            containerView.findViewById<NiceImageView>(R.id.iv_header)
                .setUrl(user.headImg, R.mipmap.avatar_default)
            // TextUtils.isEmpty treats null as empty. A missing status therefore collapses the
            // badge with GONE instead of leaving a blank gap.
            containerView.findViewById<TextView>(R.id.tv_status).visibility =
                if (TextUtils.isEmpty(user.displayOrderStatus)) View.GONE else View.VISIBLE
            // Bold is reset on every bind because only status 16 turns it on. Without the reset, a
            // recycled view would keep bold text for other statuses.
            containerView.findViewById<TextView>(R.id.tv_status).paint.isFakeBoldText = false
            // Each orderStatus gets a matching text color and background drawable. Codes 2, 3 and
            // 13 share the #bbbbbb style, and 14 and 15 share #549f2c. Code 16 uses #0154f2 plus
            // bold, and 17 uses #27B8F3. Every other value, including unknown codes, falls back to
            // #4480f3.
            when (user.orderStatus) {
                2, 3, 13 -> {
                    containerView.findViewById<TextView>(R.id.tv_status)
                        .setTextColor(Color.parseColor("#bbbbbb"))
                    containerView.findViewById<TextView>(R.id.tv_status).background =
                        ContextCompat.getDrawable(
                            containerView.context,
                            R.drawable.order_bg_bbbbbb
                        )
                }
                14, 15 -> {
                    containerView.findViewById<TextView>(R.id.tv_status)
                        .setTextColor(Color.parseColor("#549f2c"))
                    containerView.findViewById<TextView>(R.id.tv_status).background =
                        ContextCompat.getDrawable(
                            containerView.context,
                            R.drawable.order_bg_549f2c
                        )
                }
                16 -> {
                    containerView.findViewById<TextView>(R.id.tv_status)
                        .setTextColor(Color.parseColor("#0154f2"))
                    containerView.findViewById<TextView>(R.id.tv_status).background =
                        ContextCompat.getDrawable(
                            containerView.context,
                            R.drawable.order_bg_0154f2
                        )
                    containerView.findViewById<TextView>(R.id.tv_status).paint.isFakeBoldText = true
                }
                17 -> {
                    containerView.findViewById<TextView>(R.id.tv_status)
                        .setTextColor(Color.parseColor("#27B8F3"))
                    containerView.findViewById<TextView>(R.id.tv_status).background =
                        ContextCompat.getDrawable(
                            containerView.context,
                            R.drawable.order_bg_27b8f3
                        )
                }
                else -> {
                    containerView.findViewById<TextView>(R.id.tv_status)
                        .setTextColor(Color.parseColor("#4480f3"))
                    containerView.findViewById<TextView>(R.id.tv_status).background =
                        ContextCompat.getDrawable(
                            containerView.context,
                            R.drawable.order_bg_4480f3
                        )
                }
            }
            containerView.findViewById<TextView>(R.id.tv_status).text = user.displayOrderStatus.toSafe()
            containerView.findViewById<TextView>(R.id.tv_description).text = user.displayProjectName.toSafe()
            // The divider is hidden on every full bind, whatever the mode.
            containerView.findViewById<View>(R.id.mine_line).hide()
            // In select mode the check icon reflects user.isSelect. In every other mode it is
            // hidden, which also clears an icon left on a recycled view.
            if ("select" == values["type"]) {
                containerView.findViewById<ImageView>(R.id.iv_select).show()
                if (user.isSelect) {
                    containerView.findViewById<ImageView>(R.id.iv_select)
                        .setImageResource(
                            R.mipmap.check_select_blue
                        )
                } else {
                    containerView.findViewById<ImageView>(R.id.iv_select)
                        .setImageResource(
                            R.mipmap.check_unselect
                        )
                }
            } else {
                containerView.findViewById<ImageView>(R.id.iv_select).hide()
            }
            // The click listener is registered only on full binds. Partial payload updates rely on
            // the listener set by an earlier full bind of the same holder.
            addOnClickListener(containerView)
        }
    }
}
