/*
 * Holds a TypeTemplateResponse row in the MoreViewHolder adapter; its bindData leaves the view as
 * inflated.
 */
package com.melrador.simba.viewholder

import android.view.View
import com.melrador.simba.api.domain.TypeTemplateResponse
import com.werb.library.MoreViewHolder

class RecordRadioGroupViewHolder(values: MutableMap<String, Any>, containerView: View) : MoreViewHolder<TypeTemplateResponse>(values, containerView) {
    override fun bindData(data: TypeTemplateResponse, payloads: List<Any>) {

    }

}
