package com.melrador.simba.viewholder

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import com.melrador.saasapp.R
import com.melrador.simba.bean.TypeItemValue
import com.werb.library.link.LayoutID

/**
 * Single-line input of a record form (inputType 3, and any unknown type): each edit is stored in
 * data.data.
 */
@LayoutID(layoutId = R.layout.item_record_input_type)
class RecordInputViewHolder(values: Map<String, Any>, containerView: View) : BaseRecordViewHolder(values, containerView) {

    private var watcher: TextWatcher? = null

    override fun bindData(data: TypeItemValue, payloads: List<Any>) {
        super.bindData(data, payloads)
        val input = containerView.findViewById<EditText>(R.id.item_record_input)
        // The watcher of the item bound before is taken off, so a reused row writes only into its
        // current item.
        input.removeTextChangedListener(watcher)
        input.setText(data.data?.toString() ?: "")
        watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                data.data = s?.toString()
            }
        }
        input.addTextChangedListener(watcher)
    }
}
