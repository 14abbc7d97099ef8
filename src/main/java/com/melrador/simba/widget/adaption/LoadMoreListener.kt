/*
 * Keeps one status row at the end of a MoreAdapter list in step with paged loading: a Footer while
 * a page is being fetched, a NetError after a failed page, or nothing once paging ends. Each
 * method looks only at the last item, removes any status row it finds there, and may append a new
 * one through loadSingleSafe. The hasMore flag and the inherited isShowFooter flag decide whether
 * more pages are requested and whether showFooter may append again.
 */
package com.melrador.simba.widget.adaption

import android.view.View

import com.melrador.simba.callback.OnComplainsListener
import com.melrador.simba.viewholder.CustomLoading
import com.melrador.simba.viewholder.EmptyBean
import com.melrador.simba.viewholder.Footer
import com.melrador.simba.viewholder.NetError
import com.melrador.simba.viewholder.NetErrorViewHolder
import com.werb.library.MoreAdapter

open class LoadMoreListener : OnLoadMoreListener, NetErrorViewHolder.OnNetError {

    var adapter: MoreAdapter

    var hasMore: Boolean

    var onComplainsListener: OnComplainsListener

    val moreOrientation: Int

    val goTopShow: (Int) -> Unit

    constructor(adapter: MoreAdapter,
                onComplainsListener: OnComplainsListener,
                moreOrientation: Int = 0,
                goTopShow: (Int) -> Unit = {}) : super() {
        this.adapter = adapter
        this.onComplainsListener = onComplainsListener
        this.moreOrientation = moreOrientation
        this.goTopShow = goTopShow
        setOrientation(moreOrientation)
        hasMore = true
    }

    override fun isHasMore(): Boolean {
        return hasMore
    }

    /**
     * 底部显示
     */
    override fun showFooter(moreView: View) {
        // isShowFooter stops a second Footer being appended while a page is pending; on an empty
        // adapter the flag is set but nothing is appended.
        if (!isShowFooter) {
            isShowFooter = true
            val item = if (adapter.itemCount > 0) adapter.getData(adapter.itemCount - 1) else Unit
            if (adapter.itemCount > 0 && item !is Footer) {
                when (item) {
                    is EmptyBean, is NetError -> adapter.removeData(item)
                    else -> {
                    }
                }
                adapter.loadSingleSafe(Footer())
            }
        }
    }

    /**
     * 加载更多
     */
    override fun onLoadMore(moreView: View) {
        onComplainsListener.loadMore()
    }

    /**
     * 网络错误
     */
    fun netError() {
        if (adapter.itemCount != 0) {
            val item = adapter.getData(adapter.itemCount - 1)
            if (adapter.itemCount > 0) {
                // A trailing Footer is swapped for a NetError row, and hasMore is cleared so no
                // further pages are requested until onNetError; a list that already ends in
                // NetError is left as it is.
                if (item !is NetError) {
                    when (item) {
                        is Footer -> adapter.removeData(item)
                        else -> {
                        }
                    }
                    adapter.loadSingleSafe(NetError())
                    hasMore = false
                }
            }
        }
    }

    /**
     * 加载数据
     */
    fun loadData(data: Any) {
        if (adapter.itemCount > 0) {
            val item = adapter.getData(adapter.itemCount - 1)
            // The status row is removed by index before the new page is appended, so it never sits
            // between real items; clearing isShowFooter then lets the next showFooter add a
            // Footer.
            when (item) {
                is Footer, is EmptyBean, is NetError, is CustomLoading -> adapter.removeData(adapter.itemCount - 1)
                else -> {
                }
            }
            adapter.loadData(data)
            isShowFooter = false
        } else {
            adapter.loadData(data)
        }
    }

    /**
     * 刷新数据
     */
    fun onRefresh() {
        adapter.removeAllData()
        hasMore = true
        isShowFooter = false
    }

    /**
     * 结束所有
     */
    fun onComplain() {
        // Ends paging: any trailing Footer, NetError or EmptyBean is removed, and hasMore is
        // cleared even when the list is empty.
        if (adapter.itemCount != 0) {
            val item: Any = adapter.getData(adapter.itemCount - 1)
            when (item) {
                is Footer, is NetError, is EmptyBean -> adapter.removeData(item)
                else -> {
                }
            }
        }
        hasMore = false
    }

    override fun onNetError() {
        if (adapter.itemCount != 0) {
            val item = adapter.getData(adapter.itemCount - 1)
            // Retry path: the status row becomes a Footer, both flags are raised and the listener
            // is asked to reload.
            when (item) {
                is NetError, is Footer, is EmptyBean -> {
                    adapter.removeData(item)
                    adapter.loadSingleSafe(Footer())
                    isShowFooter = true
                    hasMore = true
                    onComplainsListener.loadNetError()
                }
                else -> {
                }
            }
        }
    }

    override fun currentLastItem(position: Int) {
        goTopShow(position)
    }

    /**
     * Appends to this listener's adapter property rather than the receiver and reports an
     * insertion at the last index; for example, five items become six and position 5 is notified.
     */
    fun MoreAdapter.loadSingleSafe(any: Any) {
        adapter.list.add(any)
        adapter.notifyItemInserted(adapter.itemCount - 1)
    }
}
