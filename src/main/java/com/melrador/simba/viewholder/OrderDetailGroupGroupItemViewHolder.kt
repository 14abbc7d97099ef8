/*
 * Binds one SKU row inside an order-detail group. It shows category2Name, productName and the SKU
 * id, and loads the image from url with "!L-SMALL" appended, passing default_picture as the second
 * argument.
 */
package com.melrador.simba.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.melrador.commonlib.ex.toSafe
import com.melrador.saasapp.R
import com.melrador.simba.api.domain.OrderDetailResponse
import com.melrador.simba.ex.setUrl
import com.werb.library.MoreViewHolder
import com.werb.library.link.LayoutID

@LayoutID(layoutId = R.layout.item_order_detail_group_group_item)

class OrderDetailGroupGroupItemViewHolder(values: Map<String, Any>, containerView: View) :
    MoreViewHolder<OrderDetailResponse.Group.Sku>(values, containerView) {

    override fun bindData(data: OrderDetailResponse.Group.Sku, payloads: List<Any>) {
        containerView.findViewById<TextView>(R.id.key).text = data.category2Name.toSafe()
        containerView.findViewById<TextView>(R.id.value).text = data.productName.toSafe()
        // skuId is converted with toString() before toSafe, so a null id shows as "SKUID：null".
        containerView.findViewById<TextView>(R.id.tv_id).text = "SKUID：" + data.skuId.toString().toSafe()
        containerView.findViewById<ImageView>(R.id.img)
            .setUrl((data.url.toSafe() + "!L-SMALL"), R.drawable.default_picture)

    }
}
