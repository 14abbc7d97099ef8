/*
 * Shows a tickable list of documents, first from the lists cached in
 * docsFilterInstance.allDocument and then from scan results that arrive as EventBus events.
 * onActivityCreated registers the view holders, attaches the adapter, shows a Footer, loads the
 * cached lists and starts a scan. A DocsEvent appends a new document followed by a Footer. A
 * DocsScanStatus either re-shows the Footer or, once the scan is done, removes it and toggles the
 * empty view. Ticking goes through FilePickerManager, and the host is told through listener; the
 * bus subscription runs from onCreateView to onDestroy.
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
import com.melrador.commonlib.ex.registerEventBus
import com.melrador.commonlib.ex.unRegisterEventBus
import com.melrador.saasapp.R
import com.melrador.simba.activity.FilePickerManager
import com.melrador.simba.activity.OnSelectFileListener
import com.melrador.simba.api.SingleRunner
import com.melrador.simba.api.domain.DocsEvent
import com.melrador.simba.api.domain.DocsScanStatus
import com.melrador.simba.ex.launchUI
import com.melrador.simba.service.DocsFilterInstance
import com.melrador.simba.viewholder.FilePickerDocsViewHolder
import com.melrador.simba.viewholder.Footer
import com.melrador.simba.viewholder.FooterViewType
import com.werb.library.MoreAdapter
import com.werb.library.action.MoreClickListener
import droidninja.filepicker.models.Document
import droidninja.filepicker.views.SmoothCheckBox
import kotlinx.coroutines.delay
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FilePickerFragment : BaseFragment() {
    private var listener: OnSelectFileListener? = null
    val adapter = MoreAdapter()
    private val docsFilterInstance = DocsFilterInstance.INSTANCE
    val runner = SingleRunner()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        registerEventBus(this)
        return inflater.inflate(com.melrador.saasapp.R.layout.layout_file_picker, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host Context must implement OnSelectFileListener, or attaching throws, so listener
        // is set from onAttach until onDetach.
        if (context is OnSelectFileListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OnSelectFileListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val adapter = adapter
        //绑定处理类
        adapter.register(FilePickerDocsViewHolder::class.java, object : MoreClickListener() {
            override fun onItemClick(view: View, position: Int) {
                val document = adapter.getData(position) as Document
                val checkbox = view.findViewById<SmoothCheckBox>(com.melrador.R.id.checkbox)
                // The checkbox state picks the call: a checked box removes the document from
                // FilePickerManager and an unchecked one adds it. The box toggles, the row
                // refreshes and the listener hears of it only when that call returns true.
                if (if (checkbox.isChecked) FilePickerManager.removeUri(document) else FilePickerManager.addUri(
                        document
                    )
                ) {
                    checkbox.toggle()
                    adapter.notifyItemChanged(position)
                    listener?.onItemChange()
                }
            }
        })
        adapter.register(FooterViewType::class.java)
        // These lines need the view created in onCreateView; the view!! calls throw if it is null.
        adapter.attachTo(view!!.findViewById(R.id.rv_docs))
        view!!.findViewById<RecyclerView>(R.id.rv_docs).layoutManager =
            LinearLayoutManager(requireContext())
        view!!.findViewById<RecyclerView>(R.id.rv_docs).adapter = adapter
        onRunning()
        // Each cached list is appended in map iteration order, and null entries are skipped.
        for (key in docsFilterInstance.allDocument.entries) {
            key.value?.let { it1 ->
                adapter.loadData(it1 as ArrayList<Any>)
            }
        }
        context?.let { docsFilterInstance.start(it, false) }
    }


    /**
     * Removes every Footer before adding one, so repeated calls leave a single Footer in the list.
     */
    private fun onRunning() {
        launchUI {
            adapter.list.filterIsInstance<Footer>().forEach {
                adapter.removeData(it)
            }
            adapter.loadData(Footer())
        }
    }

    /**
     * A size of 0 shows empty_view and any positive size hides it; Footers are removed in both
     * cases.
     */
    private fun onComplete(size: Long) {
        launchUI {
            view?.findViewById<TextView>(R.id.empty_view)?.visibility =
                if (size > 0) View.GONE else View.VISIBLE
            adapter.list.filterIsInstance<Footer>().forEach {
                adapter.removeData(it)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDocsScanStatus(event: DocsScanStatus) {
        // A false status means the scan has finished, and the total counts every cached list, with
        // null lists counted as 0. For example, lists of 3 and 2 plus a null list give 5, which
        // hides the empty view.
        if (!event.status) {
            var countAll = 0L
            docsFilterInstance.allDocument.entries.forEach {
                countAll += (it.value as ArrayList<Any>?)?.size ?: 0
            }
            onComplete(countAll)
        } else {
            onRunning()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDocsEvent(event: DocsEvent) {
        val document = event.document
        // This first check matches on path alone and returns before anything is queued when the
        // document is already listed.
        val findDocument = adapter.list.find {
            it is Document && it.path == document.path
        }
        if (findDocument != null) {
            return
        }
        launchUI {
            runner.afterPrevious {
                adapter.list.filterIsInstance<Footer>().forEach {
                    adapter.removeData(it)
                }
                // The list is checked again inside the queued block, this time by both path and
                // name. A new document goes in together with a fresh Footer, so the Footer stays
                // last.
                val findDoc = adapter.list.find {
                    it is Document && it.path == document.path && it.name == document.name
                }
                if (findDoc == null) {
                    adapter.loadData(arrayListOf(document, Footer()))
                }
                // Each queued append holds its block for 20 ms before it ends.
                delay(20)
            }
        }
    }

    override fun onDestroy() {
        // Undoes the registerEventBus call made in onCreateView.
        unRegisterEventBus(this)
        super.onDestroy()
    }
}
