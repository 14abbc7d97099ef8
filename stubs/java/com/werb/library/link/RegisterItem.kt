/*
 * Stand-in for com.werb.library (MoreAdapter 2.x, served by no registry): a view holder type with
 * its layout, click listener and the values handed to its constructor.
 */
package com.werb.library.link

import com.werb.library.MoreViewHolder
import com.werb.library.action.MoreClickListener

data class RegisterItem(
    val layoutId: Int,
    val clazz: Class<out MoreViewHolder<*>>,
    val clickListener: MoreClickListener? = null,
    val data: Map<String, Any>? = null
)
