/*
 * Shows recommended-answer search results as one paged list, loaded in two phases: precise matches
 * (model 1), then fuzzy matches (model 2). initViewModel reads the search text and tag from
 * arguments and observes the view model's page results. Each page is stamped with its phase,
 * passed to loadList and kept in listData. The last precise page, or an empty one, switches to
 * model 2 and requests again. EventBus events either restart the search from page 1 with new
 * conditions or replace the media of shown rows after a preview.
 */
package com.melrador.simba.fragment.recommend

import android.view.View
import android.widget.LinearLayout

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView

import com.melrador.commonlib.ex.registerEventBus
import com.melrador.commonlib.ex.toPx
import com.melrador.commonlib.ex.toSafe
import com.melrador.commonlib.ex.unRegisterEventBus
import com.melrador.im.activity.PreViewDataListEvent
import com.melrador.saasapp.R
import com.melrador.simba.api.domain.Pageable
import com.melrador.simba.api.domain.RecommendAnswerResponse
import com.melrador.simba.fragment.NormalRvFragment
import com.melrador.simba.tracker.EventAnswerBean
import com.melrador.simba.tracker.trackerAnswerClickEvent
import com.melrador.simba.viewholder.EmptyViewType
import com.melrador.simba.viewholder.LoadingViewHolder
import com.melrador.simba.viewholder.NetErrorViewHolder
import com.melrador.simba.viewholder.RecommendAnswerSuggestTitleViewHolder
import com.melrador.simba.viewholder.RecommendEmpty
import com.melrador.simba.viewholder.RecommendEmptyViewHolder
import com.melrador.simba.viewholder.RecommendSendViewHolder
import com.melrador.simba.viewholder.RecommendWordViewHolder
import com.melrador.simba.viewholder.SpaceItem
import com.melrador.simba.viewholder.SpaceViewHolder
import com.melrador.simba.viewholder.SuggestTitle
import com.melrador.simba.viewmodel.SearchRecommendViewModel
import com.melrador.simba.widget.swipe.SwipeRefreshLayout
import com.werb.library.MoreAdapter
import com.werb.library.action.MoreClickListener
import com.werb.library.link.RegisterItem

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class RecommendWordSearchListFrg : NormalRvFragment() {

    lateinit var search : SearchRecommendViewModel

    private var question = ""

    private val listData = ArrayList<RecommendAnswerResponse>()

    // 默认搜索
    var currentTopPage = 1
    var currentButtomPage = 1
    /**
     * Search phase: 1 requests precise matches with currentTopPage, and any other value requests
     * fuzzy matches with currentButtomPage; loadMore and loadDate both pick the page counter by
     * it.
     */
    var model =1
    /**
     * Holds only the size of the latest page of its phase, not a running total, and is reset to 0
     * on an empty page; uploadAnalyse reports both counts.
     */
    var listPreciseCount =0
    var listFuzzyCount =0

    // 标签搜索
    var label = ArrayList<String>()

    // 搜索词
    var content: String? = ""

    /**
     * Only the current phase's counter advances, so after the switch to model 2, paging continues
     * from currentButtomPage.
     */
    override fun loadMore() {
        if(model == 1){
            currentTopPage ++
        }else{
            currentButtomPage++
        }

        loadDate()

    }

    override fun loadDate() {
        search.searchRecommend(if(model == 1) currentTopPage else currentButtomPage,model,content,label)
    }

    override fun initViewModel() {
        registerEventBus(this)

        content = arguments?.getString("content")

        // A non-empty tagId becomes the only initial label; changeSearch later compares type-1
        // events against this same argument.
        arguments?.getString("tagId")?.let {
            if (!it.isNullOrEmpty()){
                label.add(it)
            }
        }

        mView.findViewById<LinearLayout>(R.id.normal_root).setBackgroundColor(resources.getColor(R.color._f9f9f9))
        // Pull-to-refresh is off, so refreshes come only from changeSearch or from tapping the
        // empty row.
        mView.findViewById<SwipeRefreshLayout>(R.id.normal_srl).isEnabled = false

        search =
            ViewModelProviders.of(this).get(SearchRecommendViewModel::class.java)

        search.list.observe(this, Observer<Pageable<RecommendAnswerResponse>> {
            val data = it?.list

            // Every item of the page is stamped with the phase active when the response arrives.
            data?.forEach {item->
                item.model = model
            }

            if (data != null && data.isNotEmpty()){
                if (model == 1){
                    // 精确匹配
                    listPreciseCount = data.size
                    data.forEach {item->
                        item.preciseSearch = true
                    }
                    loadList(data)
                    listData.addAll(data)


                    // Example: with totalPage 3, the arrival of precise page 3 switches to model 2
                    // and requests fuzzy page currentButtomPage at once, so fuzzy rows follow the
                    // precise ones in the same list.
                    if (currentTopPage == it?.totalPage){
                        // 精确匹配到最后一页
                        model = 2
                        loadDate()
                    }

                }else{
                    // 模糊搜索

                    if (it?.pageNo != null && it.pageNo!! == 1){
                        // The suggestion heading is added only before the first fuzzy page,
                        // separating it from the precise rows above.
                        loadList(SuggestTitle("你可能还想找"))
                    }

                    listFuzzyCount = data.size
                    data.forEach { item->
                        item.preciseSearch = false
                    }

                    loadList(data)
                    listData.addAll(data)

                    if(currentButtomPage == it?.totalPage){
                        // A spacer of 50f.toPx() closes the list once the last fuzzy page is
                        // shown.
                        loadList(SpaceItem(50f.toPx()))
                    }

                    // Tracking runs after every fuzzy response, empty or not, and never after a
                    // precise one, so one report carries both counts.
                    uploadAnalyse()
                }
            }else{
                if (model == 1){
                    // 精确匹配
                    listPreciseCount = 0
                    if (it.pageNo != null && it.pageNo!! == 1){
                        // An empty first precise page shows the empty-result row, but fuzzy search
                        // still runs next.
                        loadList(RecommendEmpty())
                    }
                    model = 2
                    loadDate()

                }else{
                    // 模糊搜索
                    listFuzzyCount = 0
                    uploadAnalyse()
                }
            }


        })

        // A failed request calls loadEmpty(true) only while the first precise page is pending;
        // failures on later pages or in the fuzzy phase change nothing shown.
        search.e.observe(this, Observer<Exception> {
            if (currentTopPage == 1 && model == 1) {
                loadEmpty(true)
            }
        })

    }


    /**
     * The word and send holders share one map carrying the question, the search content (null read
     * as safe via toSafe) and the adapter.
     */
    override fun registerAdapter(adapter: MoreAdapter) {
        val map = HashMap<String, Any>()
        map["question"] = question
        map["content"] = content.toSafe()
        map["adapter"] = adapter
        adapter.register(RecommendWordViewHolder::class.java, map = map)
        adapter.register(RecommendSendViewHolder::class.java, map = map)
        adapter.register(RecommendAnswerSuggestTitleViewHolder::class.java)
        adapter.register(SpaceViewHolder::class.java)

        adapter.register(
            RecommendEmptyViewHolder::class.java)

        adapter.register(
            RegisterItem(R.layout.item_view_net_error, NetErrorViewHolder::class.java,
                data = hashMapOf("adapter" to adapter)))
        // Tapping the empty row retries through onRefresh unless a refresh is already running.
        adapter.register(EmptyViewType::class.java, moreClickListener = object : MoreClickListener() {
            override fun onItemClick(view: View, position: Int) {
               if (!mView.findViewById<SwipeRefreshLayout>(R.id.normal_srl).isRefreshing)
                onRefresh()
            }

        })
        adapter.register(LoadingViewHolder::class.java)
    }

    override fun useGoTop() = 30

    /**
     * 更改搜索条件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun changeSearch(bean: ChangeRecommendSearchActionBean) {
        // Type-1 events apply only to the fragment created for the same tagId and replace the
        // labels with menuId, or clear them when it is empty. Type-2 events replace the search
        // text. Both reset the phase and both page counters before refreshing.
        if (bean.type == "1" && bean.tagId == arguments?.getString("tagId")) {
            label.clear()
            if (bean.menuId.isNotEmpty()) {
                label.add(bean.menuId)
            }
            model = 1
            currentTopPage = 1
            currentButtomPage = 1
            onRefresh()
            return
        }
        if (bean.type == "2") {
            content = bean.menuId
            model = 1
            currentTopPage = 1
            currentButtomPage = 1
            onRefresh()
        }
    }

    /**
     * 预览回调，按预览数据更新对应条目的媒体列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCheck(objEvent: PreViewDataListEvent) {
        // Rows are matched by id. listData holds the shown rows themselves, between titles and
        // spacers, so the list is redrawn in place of one position.
        listData.forEach { recommendPageItem ->
            if (recommendPageItem.id == objEvent.id) {

                // Video preview entries become mediaType 2 and all others 1, and the text
                // "!original" is removed from each url.
                val listMedia = ArrayList<RecommendAnswerResponse.Media>()

                objEvent.previewData.forEach {
                    listMedia.add(
                        RecommendAnswerResponse.Media(
                            mediaType = if (it.isvideo) 2 else 1,
                            isSelect = it.isCheck,
                            url = it.url?.replace("!original","")
                        )
                    )
                }

                // Matching rows get a new list that replaces their previous media rather than
                // merging with it.
                recommendPageItem.medias = listMedia
                notifyDataSetChanged()
            }
        }
    }

    private fun uploadAnalyse(){
        // 埋点数据
        trackerClickEventBase(
            "输入关键词", "搜索",
            "输入的关键词：$content" +
                    " ," +
                    "精确匹配：$listPreciseCount 条 " +
                    ",模糊匹配：$listFuzzyCount 条"
        )


        trackerAnswerClickEvent(
            EventAnswerBean().apply {
                this.category = "2013"
                // Example: precise 0 and fuzzy 4 give searchMateAnswerFlag "1", searchPreciseFlag
                // "0" and searchFuzzyFlag "1"; only both counts at 0 give "0" for the first flag.
                this.searchMateAnswerFlag = if ((listPreciseCount <= 0) && (listFuzzyCount<=0)) "0" else "1"

                this.searchPreciseFlag = if ( listPreciseCount > 0) "1" else "0"
                this.searchFuzzyFlag = if (listFuzzyCount > 0) "1" else "0"
            }
        )
    }


    override fun onDestroy() {
        // Pairs with registerEventBus in initViewModel, so search and preview events stop reaching
        // this fragment once it is destroyed.
        unRegisterEventBus(this)
        super.onDestroy()
    }


   /**
    * Called by RecommendWordSearchTagListFrg, and needs mView to be created already.
    */
   fun getScrollView():View{
       val rv = mView.findViewById<RecyclerView>(R.id.normal_rv)
       return rv
   }

}
