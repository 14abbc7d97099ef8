/*
 * Renders one TagItem as a form-field row with a title, a description and a trailing icon drawn
 * from the iconics font, and makes the whole row clickable.
 */
package com.melrador.simba.viewholder

import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.melrador.saasapp.R
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.view.IconicsImageView
import com.werb.library.MoreViewHolder
import com.werb.library.link.LayoutID

@LayoutID(layoutId = R.layout.item_form_field)
class ContactDetailViewHolder(values: MutableMap<String, Any>, containerView: View)
    : MoreViewHolder<TagItem>(values, containerView) {

    override fun bindData(data: TagItem, payloads: List<Any>) {
        containerView.apply {
            // Inside this block, this is the Context, which IconicsDrawable and ContextCompat
            // need. findViewById still resolves on containerView, and resources resolves on the
            // Context.
            context.apply {
                findViewById<TextView>(R.id.it_title).text = data.title
                findViewById<TextView>(R.id.it_desc).text = data.desc
                // A null icon name falls back to sim_jinru; the icon is tinted with textColor and
                // sized to toolbar_iconSize.
                findViewById<IconicsImageView>(R.id.right_icon).setIcon(
                        IconicsDrawable(this).icon(data.icon ?: "sim_jinru")
                                .color(ContextCompat.getColor(this, R.color.textColor))
                                .sizePx(resources.getDimensionPixelSize(R.dimen.toolbar_iconSize)))
            }

            // Outside the context block, this is containerView again, so the whole row becomes the
            // click target.
            addOnClickListener(this)
        }
    }
}
