/*
 * Binds a remote file row with the same item_doc layout as the local picker. It shows "PDF" or
 * "Unknown" from the numeric fileType, along with the name and a formatted size. The checkbox tick
 * comes from asking FilePickerManager.containsUrl about a RemoteFile built from the row's url,
 * name and size. Tapping the icon or the name opens PDFViewActivity with the remote url. Row and
 * checkbox taps and long presses go to the holder's listeners.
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
import com.melrador.simba.activity.RemoteFile
import com.melrador.simba.activity.getPrintSize
import com.melrador.simba.api.domain.FileListData
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.werb.library.MoreViewHolder
import com.werb.library.link.LayoutID
import droidninja.filepicker.views.SmoothCheckBox
import java.math.BigDecimal

@LayoutID(layoutId = R.layout.item_doc)
class FilePickerOnlineDocsViewHolder(values: MutableMap<String, Any>, containerView: View) :
    MoreViewHolder<FileListData>(values, containerView) {
    override fun bindData(data: FileListData, payloads: List<Any>) {
        // Only fileType 1 counts as a PDF; for example 1 gives "PDF" while 0 or 2 give "Unknown".
        containerView.findViewById<TextView>(R.id.file_type_tv).text =
            if (1 == data.fileType) "PDF" else "Unknown"
        containerView.findViewById<TextView>(R.id.file_name_tv).text = data.fileName
        containerView.findViewById<ImageView>(R.id.file_iv).setOnClickListener {
            preView(data)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        containerView.findViewById<TextView>(R.id.file_name_tv).setOnClickListener {
            preView(data)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }


        containerView.findViewById<TextView>(R.id.file_size_tv).text =
            getPrintSize(containerView.context,
                try {
                    data.fileSize
                } catch (exception: Exception) {
                    BigDecimal(data.fileSize).toLong()
                }
            )
        // A fresh RemoteFile is built on every bind, and FilePickerManager.containsUrl's answer
        // for it sets the tick.
        val file = RemoteFile(data.fileUrl, data.fileName, data.fileSize)
        val containsUrl = FilePickerManager.containsUrl(file)
        containerView.findViewById<SmoothCheckBox>(R.id.checkbox).isChecked =
            containsUrl
        addOnClickListener(containerView)
        addOnLongClickListener(containerView)

        addOnClickListener(containerView.findViewById(R.id.checkbox))
        addOnLongClickListener(containerView.findViewById(R.id.checkbox))
    }

    /**
     * Sends the url under "file_url", unlike the local holder's "file_uri" key, so PDFViewActivity
     * can tell a remote file from a local one.
     */
    private fun preView(data: FileListData) {
        val intent = Intent(containerView.context, PDFViewActivity::class.java)
        intent.putExtra("file_url", data.fileUrl)
        intent.putExtra("display_name", data.fileName)
        ContextCompat.startActivity(containerView.context, intent, null)
    }
}
