/*
 * Shows the current user's remote files in a list and lets them toggle which ones are picked. The
 * host activity must implement OnSelectFileListener, or attaching throws. In onActivityCreated the
 * adapter is wired with a click handler and attached to the RecyclerView, then the file list is
 * requested asynchronously. The response fills the adapter or reveals the empty view. Selection
 * state itself lives in FilePickerManager; the fragment only mirrors it in the checkbox and
 * reports each accepted change to the host.
 */
package com.melrador.simba.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.melrador.saasapp.R
import com.melrador.simba.BETA_LOGIN
import com.melrador.simba.activity.FilePickerManager
import com.melrador.simba.activity.OnSelectFileListener
import com.melrador.simba.activity.RemoteFile
import com.melrador.simba.api.chatStore
import com.melrador.simba.api.domain.BaseResponse
import com.melrador.simba.api.domain.FileListData
import com.melrador.simba.api.domain.GetFileListRequest
import com.melrador.simba.ex.dismissLoading
import com.melrador.simba.ex.showLoading
import com.melrador.simba.viewholder.FilePickerOnlineDocsViewHolder
import com.werb.library.MoreAdapter
import com.werb.library.action.MoreClickListener
import droidninja.filepicker.views.SmoothCheckBox
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

class OnlineFilePickerFragment : BaseFragment() {

    /**
     * Set from the host in onAttach and cleared in onDetach, so it is null outside that window and
     * is only called with ?.
     */
    private var mListener: OnSelectFileListener? = null
    val adapter = MoreAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.layout_online_file_picker, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnSelectFileListener) {
            mListener = context
        } else {
            throw RuntimeException("$context must implement OnSelectFileListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        mListener = null
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Each click reads the bound item back from the adapter by position; the cast holds
        // because loadData is only ever given FileListData from the response.
        adapter.register(FilePickerOnlineDocsViewHolder::class.java, object: MoreClickListener() {
            override fun onItemClick(view: View, position: Int) {
                val item = adapter.getData(position) as FileListData
                val checkbox = view.findViewById<SmoothCheckBox>(com.melrador.R.id.checkbox)
                val file = RemoteFile(item.fileUrl, item.fileName, item.fileSize)
                // Toggle the selection only if the manager accepted the change
                val result = if (checkbox.isChecked) {
                    FilePickerManager.removeUrl(file)
                } else {
                    FilePickerManager.addUrl(file)
                }
                // When FilePickerManager refuses the add or remove, the checkbox keeps its state
                // and the host is not notified, so the UI never drifts from the manager's
                // selection.
                if (result) {
                    checkbox.toggle()
                    adapter.notifyItemChanged(position)
                    mListener?.onItemChange()
                }
            }
        })
        // onActivityCreated runs after onCreateView has returned the inflated layout, so view is
        // non-null here.
        adapter.attachTo(view!!.findViewById(R.id.rv_docs))
        view!!.findViewById<RecyclerView>(R.id.rv_docs).layoutManager = LinearLayoutManager(requireContext())
        view!!.findViewById<RecyclerView>(R.id.rv_docs).adapter = adapter

        // Falls back to user id -1 when there is no BETA_LOGIN or it has no simbaUserId.
        chatStore.getFileList(GetFileListRequest(BETA_LOGIN?.simbaUserId?.toLong() ?: -1L))
            .enqueue(object : Callback<BaseResponse<ArrayList<FileListData>>> {
                override fun onFailure(call: Call<BaseResponse<ArrayList<FileListData>>>, t: Throwable) {
                    Timber.d(t.javaClass.simpleName)
                    dismissLoading()
                    // The fragment's view may already be destroyed when the callback arrives; ?.
                    // then skips the update instead of crashing.
                    view?.findViewById<TextView>(R.id.empty_view)?.visibility = View.VISIBLE
                }

                override fun onResponse(
                    call: Call<BaseResponse<ArrayList<FileListData>>>,
                    response: Response<BaseResponse<ArrayList<FileListData>>>
                ) {
                    Timber.d(Gson().toJson(response.body()))
                    // A missing body or null data becomes an empty list, which takes the
                    // empty-view branch below.
                    val fileList: ArrayList<FileListData> = response.body()?.data?: arrayListOf()
                    if (fileList.isNotEmpty()) {
                        adapter.loadData(fileList)
                        view?.findViewById<TextView>(R.id.empty_view)?.visibility = View.GONE
                    } else {
                        view?.findViewById<TextView>(R.id.empty_view)?.visibility = View.VISIBLE
                    }
                    dismissLoading()
                }
            })
        // Retrofit on Android delivers callbacks on the main thread, so this runs before either
        // callback can call dismissLoading.
        showLoading()
    }

}
