/*
 * Stand-in for com.werb.library (MoreAdapter 2.x, served by no registry): written from the app's
 * callers. A view holder built by MoreAdapter from (values, containerView); its bindData comes from
 * MoreBinder, a Java interface, so subclasses may declare the payload list as List<Any>, List<Any?>,
 * List<*> or MutableList<Any>, as the app's holders do.
 */
package com.werb.library

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.werb.library.action.MoreClickListener
import kotlinx.android.extensions.LayoutContainer

abstract class MoreViewHolder<T>(val values: Map<String, Any?>, override val containerView: View) :
    RecyclerView.ViewHolder(containerView), LayoutContainer, MoreBinder<T> {

    /** Set by the adapter from the registration of this holder's type. */
    var clickListener: MoreClickListener? = null

    open fun unBindData() {}

    fun addOnClickListener(view: View) {
        view.setOnClickListener { clickListener?.onItemClick(it, adapterPosition) }
    }

    fun addOnLongClickListener(view: View) {
        view.setOnLongClickListener { clickListener?.onItemLongClick(it, adapterPosition) ?: false }
    }

    @JvmName("addThisOnClickListener")
    fun View.addOnClickListener() = addOnClickListener(this)

    @JvmName("addThisOnLongClickListener")
    fun View.addOnLongClickListener() = addOnLongClickListener(this)
}
