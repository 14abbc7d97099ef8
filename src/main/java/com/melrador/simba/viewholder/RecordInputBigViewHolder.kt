/*
 * Binds a large free-text field for a record value. The counter label starts at 0/1000, and each
 * edit writes the text into data.data and updates the counter. Each bind resets the field to empty
 * and does not show the current data.data.
 */
package com.melrador.simba.viewholder

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.melrador.commonlib.ex.toSafe
import com.melrador.saasapp.R
import com.melrador.simba.bean.TypeItemValue
import com.werb.library.link.LayoutID

@LayoutID(layoutId = R.layout.item_record_input_big_type)
public class RecordInputBigViewHolder(values: Map<String, Any?>, containerView: View) :
    BaseRecordViewHolder(values,containerView) {
    private var inputWatcher: TextWatcher? = null

    override fun bindData(data: TypeItemValue, payloads: List<Any>) {
        super.bindData(data, payloads)
        containerView.findViewById<TextView>(R.id.record_name).text = "记录内容(0/1000)"
        // The previous item's watcher is removed before setText, so clearing the field cannot
        // write an empty string into the previous item's data.
        inputWatcher?.let { containerView.findViewById<EditText>(R.id.item_record_input_big).removeTextChangedListener(it) }
        containerView.findViewById<EditText>(R.id.item_record_input_big).setText("")
        inputWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                data.data = s?.toString()
                // For example, typing 12 characters sets the label to 记录内容(12/1000); the nullable
                // length passes through toSafe first.
                containerView.findViewById<TextView>(R.id.record_name).text = "记录内容(${s?.toString()?.length.toSafe()}/1000)"
            }
        }
        containerView.findViewById<EditText>(R.id.item_record_input_big).addTextChangedListener(inputWatcher)
    }

}
