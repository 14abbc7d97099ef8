/*
 * Hosts a paged list in a RecyclerView wrapped in a pull-to-refresh layout, leaving the item types
 * and the data fetch to subclasses. Subclasses register their item types in registerAdapter, fetch
 * a page in loadDate, and report the result through loadList, loadEmpty or onError. The shared
 * currentPage drives everything: refresh resets it to 1, load-more increments it, and a failure on
 * page 1 shows the empty view while a later failure shows the footer error. When a saved page
 * number exists, the fragment restores it and skips the initial load.
 */
package com.melrador.simba.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melrador.commonlib.ex.hide
import com.melrador.commonlib.ex.show
import com.melrador.commonlib.utils.LogUtils
import com.melrador.saasapp.R
import com.melrador.simba.callback.OnComplainsListener
import com.melrador.simba.viewholder.CustomLoading
import com.melrador.simba.viewholder.EmptyBean
import com.melrador.simba.viewholder.EmptyViewType
import com.melrador.simba.viewholder.LoadingViewHolder
import com.melrador.simba.viewholder.NetErrorViewHolder
import com.melrador.simba.widget.adaption.LoadMoreListener
import com.melrador.simba.widget.swipe.SwipeRefreshLayout
import com.werb.library.MoreAdapter
import com.werb.library.action.MoreClickListener
import com.werb.library.link.RegisterItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

abstract class NormalRvFragment : BaseFragment(), OnComplainsListener,
    NetErrorViewHolder.OnNetError, SwipeRefreshLayout.OnRefreshListener {

    private val moreAdapter = MoreAdapter()
    /**
     * The scroll listener passes a number that is compared with useGoTop(). With useGoTop()
     * returning 20, a value of 25 shows the go-top button and 10 hides it. A threshold of -1 turns
     * the button off entirely, and the visibility checks keep show and hide from running when
     * nothing would change.
     */
    private val moreListener = LoadMoreListener(moreAdapter, this) {
        val useGoTop = useGoTop()
        if (useGoTop != -1) {
            if (it > useGoTop) {
                if (mView.findViewById<RelativeLayout>(R.id.go_top).visibility == View.GONE) {
                    mView.findViewById<RelativeLayout>(R.id.go_top).show()
                }
            } else {
                if (mView.findViewById<RelativeLayout>(R.id.go_top).visibility == View.VISIBLE) {
                    mView.findViewById<RelativeLayout>(R.id.go_top).hide()
                }
            }
        }
    }

    /**
     * Page 1 is the first page, and error handling depends on it: a failure there replaces the
     * list content, while a failure on a later page only affects the footer.
     */
    var currentPage = 1

    /**
     * A returned list shorter than this is treated as the last page.
     */
    open var pageSize = 10

    /**
     * The page is incremented before loadDate runs, so loadDate must read currentPage to fetch the
     * next page.
     */
    override fun loadMore() {
        currentPage++
        loadDate()
    }

    override fun loadNetError() {
        loadDate()
    }

    override fun onNetError() {
        loadDate()
    }

    /**
     * The page is reset before any loading begins, and the optional loading item is inserted ahead
     * of the fetch.
     */
    override fun onRefresh() {
        currentPage = 1

        moreListener.onRefresh()

        if (useLoading()) {
            moreListener.loadData(CustomLoading(false))
        }

        loadDate()
    }

    open fun useLoading() = false

    open fun useGoTop() = -1
    open fun onGoTop(top: Boolean) {}

    /**
     * The work is posted to the main thread. On page 1 it removes a leading loading item, stops
     * the spinner, shows the empty state and marks the list complete. On later pages it shows the
     * footer network error instead.
     */
    fun onError(showEmpty: Boolean = false) {
        launch(Dispatchers.Main) {
            if (currentPage == 1) {
                //移除加载中布局或者刷新中的布局
                if (moreAdapter.list.isNotEmpty() && moreAdapter.list[0] is CustomLoading) {
                    moreAdapter.removeData(moreAdapter.list[0])
                }
                mView.findViewById<SwipeRefreshLayout>(R.id.normal_srl).isRefreshing = false
                loadEmpty(showEmpty)
                onComplain()
            } else {
                moreListener.netError()
            }
        }
    }

    fun onComplain() {
        moreListener.onComplain()
    }

    fun removeAllData() {
        moreAdapter.removeAllData()
    }

    fun loadSimple(data: Any) {
        moreAdapter.loadData(data)
    }

    /**
     * Unlike onError and loadEmpty, this touches views directly instead of launching on
     * Dispatchers.Main. With pageSize 10, a 7-item list first marks the list complete and then
     * appends the items. A null result falls to onError with the empty view hidden.
     */
    fun loadList(data: Any?) {
        if (moreAdapter.list.isNotEmpty() && moreAdapter.list[0] is CustomLoading) {
            moreAdapter.removeData(moreAdapter.list[0])
        }
        mView.findViewById<SwipeRefreshLayout>(R.id.normal_srl).isRefreshing = false
        if (data != null) {
            if (data is List<*> && data.size < pageSize) {
                moreListener.onComplain()
            }
            moreListener.loadData(data)
        } else {
            onError()
        }

    }

    /**
     * On page 1 an EmptyBean item is added; on later pages the list is only marked complete.
     */
    fun loadEmpty(showEmpty: Boolean = false, emptyTips: String = "") {
        launch(Dispatchers.Main) {
            mView.findViewById<SwipeRefreshLayout>(R.id.normal_srl).isRefreshing = false
            if (currentPage == 1) {
                moreListener.loadData(EmptyBean(showEmpty, emptyTips))
            } else {
                onComplain()
            }
        }

    }

    lateinit var mView: View

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mView = View.inflate(activity, R.layout.fragment_normal_rv, null)
        val current = savedInstanceState?.getInt("current", -1)
        LogUtils.httpLog("----->" + "current = $current")
        // A missing or -1 saved page means a fresh start, which inserts the optional loading item
        // and loads data. Otherwise the page is restored without fetching.
        if (current == null || current == -1) {
            initView()
            if (useLoading()) {
                moreListener.loadData(CustomLoading(false))
            }
            initViewModel()
            loadDate()
        } else {
            currentPage = current
            initView()
            initViewModel()
        }
        return mView
    }

    fun setLayoutManager(layoutManager: RecyclerView.LayoutManager) {
        mView.findViewById<RecyclerView>(R.id.normal_rv).layoutManager = layoutManager
    }

    abstract fun registerAdapter(moreAdapter: MoreAdapter)

    abstract fun loadDate()

    /**
     * An out-of-range position throws, and the exception is caught and printed. A successful
     * replacement refreshes the whole list.
     */
    fun notifyItem(position: Int, any: Any) {
        try {
            moreAdapter.list[position] = any
            moreAdapter.notifyDataSetChanged()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun notifyDataSetChanged() {
        moreAdapter.notifyDataSetChanged()
    }

    abstract fun initViewModel()
    /**
     * Subclass types are registered before the built-in net error, empty and loading types, and
     * attachTo runs last.
     */
    private fun initView() {
        moreAdapter.userSoleRegister()
        setLayoutManager(LinearLayoutManager(activity))
        mView.findViewById<RecyclerView>(R.id.normal_rv).addOnScrollListener(moreListener)
        mView.findViewById<SwipeRefreshLayout>(R.id.normal_srl).setOnRefreshListener(this)
        //注册 adapter
        registerAdapter(moreAdapter)
        // The net error holder receives the adapter and this fragment through the map, under the
        // keys "adapter" and "netError".
        moreAdapter.register(
            RegisterItem(
                R.layout.item_view_net_error,
                NetErrorViewHolder::class.java,
                null,
                hashMapOf("adapter" to moreAdapter, "netError" to this@NormalRvFragment)
            )
        )
        // Tapping the empty view refreshes unless a refresh is already running
        moreAdapter.register(
            EmptyViewType::class.java,
            MoreClickListener { view, _ ->
                if (!mView.findViewById<SwipeRefreshLayout>(R.id.normal_srl).isRefreshing) {
                    onRefresh()
                }
            }
        )
        moreAdapter.register(LoadingViewHolder::class.java)

        moreAdapter.attachTo(mView.findViewById(R.id.normal_rv))

        mView.findViewById<RelativeLayout>(R.id.go_top).setOnClickListener {
            mView.findViewById<RecyclerView>(R.id.normal_rv).smoothScrollToPosition(0)
            onGoTop(true)
        }
    }

    /**
     * Saved under "current", which onCreateView reads back.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt("current", currentPage)
    }
}
