/*
 * Shows one tag's recommended reply items and their empty states, choosing in loadDate between the
 * recent-use list and a search by tag or menu id. Results arrive through LiveData observers on two
 * view models registered in initViewModel, which then call the base class's loadList or loadEmpty.
 * Search results are also copied into listData so that EventBus preview events can rewrite one
 * item's media. loadDate uses view models that are only assigned in initViewModel, and the
 * EventBus registration made there is removed in onDestroy.
 */
package com.melrador.simba.fragment.recommend

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.melrador.commonlib.ex.registerEventBus
import com.melrador.commonlib.ex.toSafe
import com.melrador.commonlib.ex.unRegisterEventBus
import com.melrador.im.activity.PreViewDataListEvent
import com.melrador.saasapp.R
import com.melrador.simba.api.domain.RecommendAnswerResponse
import com.melrador.simba.fragment.NormalRvFragment
import com.melrador.simba.viewholder.RecentRecommendViewHoldeer
import com.melrador.simba.viewholder.RecommendSendViewHolder
import com.melrador.simba.viewholder.RecommendWordViewHolder
import com.melrador.simba.viewmodel.RecommendWordViewModel
import com.melrador.simba.viewmodel.SearchRecommendViewModel
import com.melrador.simba.widget.swipe.SwipeRefreshLayout
import com.werb.library.MoreAdapter
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import android.view.View
import android.widget.LinearLayout

class RecommendWordListFrg : NormalRvFragment() {


    private var question = ""
    private var tagName = ""
    /**
     * Stays empty until a matching ChangeRecommendSearchActionBean arrives; once set, it replaces
     * the tagId argument in every later search.
     */
    private var menuId = ""
    /**
     * Filled only from search results, never from the recent list, so onCheck can match only items
     * that came from a search.
     */
    private val listData = ArrayList<RecommendAnswerResponse>()

    /** 搜索回复内容接口 **/
    lateinit var search: RecommendWordViewModel

    /** 最近使用接口 **/
    lateinit var recentModel: SearchRecommendViewModel
    override fun loadDate() {
        // The recent-use list is used only when tagId is "0" and the tag is also the recent-use
        // label; any other combination searches.
        if (toSafe(arguments?.getString("tagId")) == "0" && toSafe(arguments?.getString("tag")) == "最近使用") {
            recentModel.getRecentRecommend()
        } else {
            // The id list always holds one entry: menuId when set, otherwise the tagId argument.
            search.searchRecommend(currentPage, 1, null, if (menuId.isEmpty()) {
                arrayListOf(toSafe(arguments?.getString("tagId")))
            } else {
                arrayListOf(menuId)
            })
        }

    }

    override fun initViewModel() {
        registerEventBus(this)
        mView.findViewById<LinearLayout>(R.id.normal_root).setBackgroundColor(resources.getColor(R.color._f9f9f9))
        // Pull-to-refresh is turned off, so reloads come from code such as onRefresh in
        // changeSearch.
        mView.findViewById<SwipeRefreshLayout>(R.id.normal_srl).isEnabled = false
        recentModel = ViewModelProviders.of(this).get(SearchRecommendViewModel::class.java)
        search = ViewModelProviders.of(this).get(RecommendWordViewModel::class.java)
        search.list.observe(this, Observer {
            if (it != null) {
                // A non-null but empty list shows the empty state and keeps the old listData; a
                // null list falls through to loadList(null) and clears listData.
                if (it.list != null && it.list?.isEmpty() == true) {
                    loadEmpty()
                    return@Observer
                }
                loadList(it?.list)
                listData.clear()
                it.list?.forEach { bean ->
                    listData.add(bean)
                }
            } else {
                loadEmpty()
            }
        })
        // Any search error shows the empty state with the flag set to true.
        search.e.observe(this, Observer {
            loadEmpty(true)
        })

        /**最近使用列表接口数据**/
        recentModel.recentList.observe(this, Observer {
            // A null and an empty recent list are treated alike and show the message.
            if (it == null || it.isEmpty()) {
                loadEmpty(false,"暂无内容\n快使用话术库回复客户试试吧")
            } else {
                loadList(it)
            }
        })
        recentModel.recentError.observe(this, Observer {
            loadEmpty(true,"网络错误点击重试")
        })
    }

    override fun registerAdapter(adapter: MoreAdapter) {
        // question and tagName keep their earlier values when an argument is missing.
        if (arguments?.getString("question") != null) {
            question = arguments?.getString("question").toString()
        }
        if (arguments?.getString("tag") != null) {
            tagName = arguments?.getString("tag").toString()

        }
        // The same map, holding the adapter itself, is passed to all three view holder types.
        val bundle = HashMap<String, Any>()
        bundle["question"] = question
        bundle["tag"] = tagName
        bundle["adapter"] = adapter
        adapter.register(RecommendWordViewHolder::class.java, null, bundle)
        adapter.register(RecommendSendViewHolder::class.java, null, bundle)
        adapter.register(RecentRecommendViewHoldeer::class.java, null, bundle)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun changeSearch(bean: ChangeRecommendSearchActionBean) {
        // Only events of type "0" for this fragment's own tagId change menuId and reload.
        if (bean.type == "0" && bean.tagId == arguments?.getString("tagId")) {
            menuId = bean.menuId
            onRefresh()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCheck(objEvent: PreViewDataListEvent) {
        // Every item whose id matches gets its media replaced, not just the first one.
        for ((index, items) in listData.withIndex()) {
            if (items.id == objEvent.id) {
                val media = mutableListOf<RecommendAnswerResponse.Media>()
                objEvent.previewData.forEach {
                    // Videos get type 2 and everything else type 1, and "!original" is removed
                    // from the url, so "a.jpg!original" becomes "a.jpg".
                    media.add(RecommendAnswerResponse.Media(if (it.isvideo) 2 else 1, it.isCheck, it.url?.replace("!original", "")))
                }
                items.medias =media
                notifyItem(index,items)
            }
        }
    }

    override fun onDestroy() {
        // Unregistering before super.onDestroy stops events from reaching the fragment while it is
        // being torn down.
        unRegisterEventBus(this)
        super.onDestroy()
    }

    /**
     * Returns the list's RecyclerView typed as a plain View.
     */
    fun getScrollView(): View {
        return mView.findViewById<RecyclerView>(R.id.normal_rv)
    }

    override fun useGoTop(): Int {
        return 30
    }
}
