/*
 * Shows only the character of a CustomerPinyin in custom_pinyin, and its text field is not read
 * here. A null character reaches the view as null text.
 */
package com.melrador.simba.viewholder

import android.view.View
import com.melrador.saasapp.R
import com.werb.library.MoreViewHolder
import com.werb.library.link.LayoutID
import kotlinx.android.synthetic.main.item_customer_pinyin.view.*

@LayoutID(layoutId = R.layout.item_customer_pinyin)
class CustomerPinyinViewHolder(values: MutableMap<String, Any>,
                               containerView: View) :
        MoreViewHolder<CustomerPinyin>(values, containerView) {
    override fun bindData(data: CustomerPinyin, payloads: List<Any>) {
        containerView.custom_pinyin.text=data.char?.toString()
    }
}
