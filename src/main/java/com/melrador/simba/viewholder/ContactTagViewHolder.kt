/*
 * Binds one contact row from a ContactUser: name, project name and avatar are set at once, and the
 * order status badge is filled in later by a database lookup. The lookup runs on an IO coroutine
 * and hands its result to a main-thread coroutine. The row compares a bind token before touching
 * the badge, so that a lookup finishing after the view has been reused is dropped. The whole row
 * is then registered for clicks.
 */
package com.melrador.simba.viewholder

import android.graphics.Color
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.melrador.commonlib.ex.hide
import com.melrador.commonlib.ex.isNull
import com.melrador.commonlib.ex.show
import com.melrador.commonlib.ex.toSafe
import com.melrador.saasapp.R
import com.melrador.simba.ex.setUrl
import com.melrador.simba.greendao.ContactUser
import com.melrador.simba.greendao.sql.ContactUserDaoSql
import com.werb.library.MoreViewHolder
import com.werb.library.link.LayoutID

import kotlinx.android.synthetic.main.item_contact_list.view.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

@LayoutID(layoutId = R.layout.item_contact_list)
class ContactTagViewHolder(values: Map<String, Any>, containerView: View) : MoreViewHolder<ContactUser>(values, containerView) {
    /**
     * Incremented on every bind and captured by that bind's coroutines. A coroutine whose captured
     * value no longer matches belongs to an earlier bind of this reused view and must not change
     * it.
     */
    private var statusBindToken = 0

    override fun bindData(data: ContactUser, payloads: List<Any>) {
        val customPinyin = containerView.findViewById<TextView>(R.id.custom_pinyin)
        containerView.apply {
            // Hidden on every bind so that a recycled view never keeps visibility left over from
            // another item.
            customPinyin.hide()
            iv_select.hide()
            tv_name.text = data.displayName.toSafe()

            tv_description.text = data.displayProjectName.toSafe()

            containerView.iv_header.setUrl(data.headImg, R.mipmap.avatar_default)

            mine_line.hide()

            mine_line_record.show()

            // Starts hidden and is only shown once the lookup succeeds, so the previous contact's
            // badge never appears under this name.
            tv_status.hide()

            // Example: the first bind captures 1, and the view is rebound before the query
            // returns, which captures 2. The first callback then sees 1 != 2 and returns without
            // drawing.
            val token = ++statusBindToken
            GlobalScope.launch(Dispatchers.IO) {
                // Runs the database query off the main thread, keyed by simbaId.
                val queryContact = ContactUserDaoSql.findOne(data.simbaId)
                if (queryContact != null) {
                    // View updates must happen on the main thread. The token is also read there,
                    // which is where bindData writes it.
                    GlobalScope.launch(Dispatchers.Main) {
                        if (token != statusBindToken) return@launch
                        val mTextPaint = containerView.tv_status.paint
                        // Resets the paint's bold flag because the paint is reused across binds,
                        // and only the 16 branch turns it back on.
                        mTextPaint.isFakeBoldText = false//设为false，不加粗
                        // Chooses the text colour and the matching background drawable per order
                        // status. Any status not listed falls through to the else colours.
                        when (queryContact.orderStatus) {
                            2, 3, 13 -> {
                                containerView.tv_status.setTextColor(Color.parseColor("#bbbbbb"))
                                containerView.tv_status.background = ContextCompat.getDrawable(containerView.context, R.drawable.order_bg_bbbbbb)
                            }
                            14, 15 -> {
                                containerView.tv_status.setTextColor(Color.parseColor("#549f2c"))
                                containerView.tv_status.background = ContextCompat.getDrawable(containerView.context, R.drawable.order_bg_549f2c)

                            }
                            16 -> {
                                containerView.tv_status.setTextColor(Color.parseColor("#0154f2"))
                                containerView.tv_status.background = ContextCompat.getDrawable(containerView.context, R.drawable.order_bg_0154f2)
                                mTextPaint.isFakeBoldText = true  //设为true，加粗
                            }
                            17 -> {
                                containerView.tv_status.setTextColor(Color.parseColor("#27b8f3"))
                                containerView.tv_status.background = ContextCompat.getDrawable(containerView.context, R.drawable.order_bg_27b8f3)
                            }
                            else -> {
                                containerView.tv_status.setTextColor(Color.parseColor("#4480f3"))
                                containerView.tv_status.background = ContextCompat.getDrawable(containerView.context, R.drawable.order_bg_4480f3)
                            }
                        }
                        containerView.tv_status.text = queryContact.displayOrderStatus.toSafe()
                        // The label is shown only when isNull reports a status text.
                        if (queryContact.displayOrderStatus.isNull()) {
                            containerView.tv_status.hide()
                        } else {
                            containerView.tv_status.show()
                        }
                    }
                } else {
                    // No stored contact means no badge. This is still token-guarded, so a stale
                    // miss cannot hide a newer bind's badge.
                    GlobalScope.launch(Dispatchers.Main) {
                        if (token != statusBindToken) return@launch
                        containerView.tv_status.hide()
                    }
                }
            }

            // Registers the whole row with the base class's click handling.
            addOnClickListener(containerView)
        }
    }
}
