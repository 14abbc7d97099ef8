/*
 * Binds a directory row. The title is Dir.name, or the File's own name when that is null, and the
 * description is Dir.desc, or when null a count of entries that pass
 * FolderFilterInstance.fileFilter. Taps and long presses on the row go to the holder's listeners.
 */
package com.melrador.simba.viewholder

import android.view.View
import android.widget.TextView
import com.melrador.saasapp.R
import com.melrador.simba.service.Dir
import com.melrador.simba.service.FolderFilterInstance
import com.werb.library.MoreViewHolder
import com.werb.library.link.LayoutID

@LayoutID(layoutId = R.layout.item_folder)
class FolderPickerViewHolder(values: MutableMap<String, Any>, containerView: View) :
    MoreViewHolder<Dir>(values, containerView) {
    override fun bindData(data: Dir, payloads: List<Any>) {
        val file = data.file
        containerView.findViewById<TextView>(R.id.folder_name).text = data.name ?: file.name
        containerView.findViewById<TextView>(R.id.folder_description).text = data.desc
            ?: "文件: ${file.listFiles(FolderFilterInstance.fileFilter)?.size ?: 0}"

        addOnClickListener(containerView)
        addOnLongClickListener(containerView)
    }
}
