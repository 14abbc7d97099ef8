/*
 * Binds a titled text field for a RecordEdit. One listener, set up once in init, copies every edit
 * into whichever item is currently bound.
 */
package com.melrador.simba.viewholder

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.afollestad.vvalidator.util.onTextChanged
import com.melrador.saasapp.R
import com.melrador.simba.bean.RecordEdit
import com.werb.library.MoreViewHolder
import com.werb.library.link.LayoutID

@LayoutID(layoutId = R.layout.item_record_text_area)
public class RecordItemTextEditViewHolder(values: Map<String, Any?>, containerView: View) :
    MoreViewHolder<RecordEdit>(values, containerView) {
    private var bound: RecordEdit? = null

    init {
        containerView.findViewById<EditText>(R.id.value).onTextChanged {
            bound?.value = it
        }
    }

    override fun bindData(data: RecordEdit, payloads: List<Any?>) {
        // bound is cleared before setText so that emptying the reused field does not overwrite the
        // previous item's value; it is set again afterwards.
        bound = null
        containerView.findViewById<TextView>(R.id.title).text = data.name
        containerView.findViewById<EditText>(R.id.value).setText("")
        bound = data
    }

}
