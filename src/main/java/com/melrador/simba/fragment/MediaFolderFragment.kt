/*
 * Lets the user browse folders, starting at the external storage root, and pick documents. The
 * current folder is held in `thisFile`, and `loadFiles` lists it through `FolderFilterInstance`
 * into a `MoreAdapter`. Tapping a folder row moves into that folder. Tapping a document row adds
 * it to or removes it from `FilePickerManager` and tells the host activity. A slide-back gesture
 * goes up one level, or closes the activity when already at the root. The host must implement
 * `OnSelectFileListener` by `onAttach`, and the row types are registered before the adapter is
 * attached and the first load runs.
 */
package com.melrador.simba.fragment

import android.content.Context
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.melrador.R
import com.melrador.simba.activity.FilePickerManager
import com.melrador.simba.activity.OnSelectFileListener
import com.melrador.simba.service.Dir
import com.melrador.simba.service.FolderFilterInstance
import com.melrador.simba.viewholder.FilePickerDocsViewHolder
import com.melrador.simba.viewholder.FolderPickerViewHolder
import com.melrador.simba.viewholder.FooterViewType
import com.parfoismeng.slidebacklib.SlideBack
import com.werb.library.MoreAdapter
import com.werb.library.action.MoreClickListener

import droidninja.filepicker.models.Document
import droidninja.filepicker.views.SmoothCheckBox

import java.io.File

import kotlinx.android.synthetic.main.layout_folder_picker.*

import timber.log.Timber

/** 文件夹选择 */

open class MediaFolderFragment : BaseFragment() {
    /**
     * This is the host activity. It is set in `onAttach` and cleared in `onDetach`, so calls to it
     * are null-safe.
     */
    private var mListener: OnSelectFileListener? = null
    private val folderFilterInstance =
        FolderFilterInstance.INSTANCE
    private val adapter = MoreAdapter()
    /**
     * This is the folder being shown, and it starts at the storage root. Every navigation step
     * changes it and then calls `loadFiles`.
     */
    protected var thisFile: File? = Environment.getExternalStorageDirectory()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnSelectFileListener) {
            mListener = context
        } else {
            // Attaching to a context that does not implement the listener fails right away with
            // this exception.
            throw RuntimeException("$context must implement OnSelectFileListener")
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        adapter.register(
            FolderPickerViewHolder::class.java,
            object : MoreClickListener() {
                override fun onItemClick(view: View, position: Int) {
                    val data = adapter.getData(position)
                    // Only `Dir` entries navigate. This includes the "上一级" entry that `loadFiles`
                    // adds, so tapping it moves to the parent folder.
                    if (data is Dir) {
                        thisFile = data.file
                        loadFiles()
                    }
                }
            }
        )

        adapter.register(
            FilePickerDocsViewHolder::class.java,
            object : MoreClickListener() {
                override fun onItemClick(view: View, position: Int) {
                    // Rows shown by this holder are cast straight to `Document`.
                    val data = adapter.getData(position) as Document
                    val selected = view.findViewById<SmoothCheckBox>(R.id.checkbox)
                    // A checked box means remove and an unchecked box means add. The Boolean
                    // returned by `FilePickerManager` decides everything after this: when it is
                    // false, the checkbox, the row and the listener are all left unchanged.
                    val add = if (selected.isChecked)
                        FilePickerManager.removeUri(data)
                    else
                        FilePickerManager.addUri(data)
                    if (add) {
                        selected.toggle()
                        adapter.notifyItemChanged(position)
                        mListener?.onItemChange()
                    }
                }
            }
        )
        adapter.register(FooterViewType::class.java)
        adapter.attachTo(rv_docs)
        SlideBack.with(requireActivity())
            .haveScroll(true)
            .callBack {
                Timber.d("-----")
                // At the root the gesture closes the activity. Anywhere else it moves up to the
                // parent folder and reloads.
                if (isRootPath()) activity?.finish()
                else {
                    thisFile = thisFile?.parentFile
                    loadFiles()
                }
            }.register()

        rv_docs.layoutManager = LinearLayoutManager(requireContext())
        rv_docs.adapter = adapter

        loadFiles()
    }

    private fun isRootPath(): Boolean {
        // `File` equality compares the path names, so this is true only when the path equals the
        // storage root path.
        return thisFile == Environment.getExternalStorageDirectory()
    }

    private fun loadFiles(): List<Any>? {
        // If the filter returns null, the adapter keeps its current rows and the method returns
        // null.
        folderFilterInstance.get(thisFile)?.let { list ->
            adapter.removeAllNotRefresh()
            val parent = thisFile?.parentFile
            // A back entry is added at index 0 only below the root and only when the parent
            // exists. For example, viewing root/Download puts a `Dir` for root first. The list
            // must be mutable for this insert.
            if (!isRootPath() && parent?.exists() == true)
                list.add(0, Dir(parent, "上一级", "  .."))
            adapter.loadData(list)
            return list
        }
        return null
    }

    override fun onDetach() {
        // The listener is cleared so the fragment no longer holds a reference to the detached
        // activity.
        mListener = null
        super.onDetach()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(com.melrador.saasapp.R.layout.layout_folder_picker, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()

    }
}
