/*
 * Binds a local document row in a file picker, showing the type title, the name and a formatted
 * size. The checkbox is ticked from FilePickerManager.containsUri on each bind, so a recycled row
 * shows the current item's state. Tapping the icon or the name opens PDFViewActivity with the
 * document's path. Taps and long presses on the whole row and on the checkbox go through
 * MoreViewHolder's click and long-click listeners.
 */
package com.melrador.simba.viewholder

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.melrador.saasapp.R
import com.melrador.simba.activity.FilePickerManager
import com.melrador.simba.activity.PDFViewActivity
import com.melrador.simba.activity.getPrintSize
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.werb.library.MoreViewHolder
import com.werb.library.link.LayoutID
import droidninja.filepicker.models.Document
import droidninja.filepicker.views.SmoothCheckBox

@LayoutID(layoutId = R.layout.item_doc)
class FilePickerDocsViewHolder(values: MutableMap<String, Any>, containerView: View) :
    MoreViewHolder<Document>(values, containerView) {
    override fun bindData(data: Document, payloads: List<Any>) {
        containerView.findViewById<TextView>(R.id.file_type_tv).text = data.fileType?.title
        containerView.findViewById<TextView>(R.id.file_name_tv).text = data.name
        // A null size is shown as getPrintSize of 0L instead of failing.
        containerView.findViewById<TextView>(R.id.file_size_tv).text =
            getPrintSize(containerView.context, data.size?.toLong() ?: 0L)
        // The icon and the name open the same preview, and each also reports the click to
        // SensorsDataAutoTrackHelper.
        containerView.findViewById<ImageView>(R.id.file_iv).setOnClickListener {
            preView(data)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        containerView.findViewById<TextView>(R.id.file_name_tv).setOnClickListener {
            preView(data)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        containerView.findViewById<SmoothCheckBox>(R.id.checkbox).isChecked =
            FilePickerManager.containsUri(data)
        addOnClickListener(containerView)
        addOnLongClickListener(containerView)

        // The checkbox is registered as well as the row, so taps on it reach the same click and
        // long-click listeners.
        addOnClickListener(containerView.findViewById(R.id.checkbox))
        addOnLongClickListener(containerView.findViewById(R.id.checkbox))
    }

    /**
     * Sends the local path under "file_uri" and the name under "display_name", and starts the
     * activity with no options bundle.
     */
    private fun preView(data: Document) {
        val intent = Intent(containerView.context, PDFViewActivity::class.java)
        intent.putExtra("file_uri", data.path)
        intent.putExtra("display_name", data.name)
        ContextCompat.startActivity(containerView.context, intent, null)
    }
}
