/*
 * Shows the answer search screen: a search bar, a cascading tag menu that narrows results, tag
 * tabs backed by a ViewPager, and one paged answer list. The list is filled in two phases from
 * SearchRecommendViewModel: precise matches (model 1) page by page, then fuzzy matches (model 2)
 * under a suggestion title. The model, the page counters and the label/content filters are shared
 * fields, read by loadDate and advanced by the LiveData observers. Each tag pick in the horizontal
 * menu either adds a new column of child tags or, for a leaf, sets label and text and restarts the
 * search with onRefresh. An EventBus subscription updates an answer's media when a preview screen
 * reports changes.
 */
package com.melrador.simba.fragment.recommend

import android.animation.ObjectAnimator
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.blankj.utilcode.util.ScreenUtils
import com.google.android.material.tabs.TabLayout
import com.melrador.commonlib.adapter.BaseFragmentPagerAdapter
import com.melrador.commonlib.ex.registerEventBus
import com.melrador.commonlib.ex.unRegisterEventBus
import com.melrador.commonlib.ex.isNull
import com.melrador.commonlib.ex.toSafe
import com.melrador.commonlib.ex.toast
import com.melrador.commonlib.ex.show
import com.melrador.commonlib.ex.hide
import com.melrador.commonlib.ex.toPx
import com.melrador.commonlib.ex.sendPost
import com.melrador.commonlib.utils.LogUtils
import com.melrador.im.activity.PreViewDataListEvent
import com.melrador.saasapp.R
import com.melrador.simba.api.domain.RecommendAnswerResponse
import com.melrador.simba.api.domain.RecommendTagTreeResponse
import com.melrador.simba.callback.OnComplainsListener
import com.melrador.simba.fragment.BaseFragment
import com.melrador.simba.tracker.EventAnswerBean
import com.melrador.simba.tracker.trackerAnswerClickEvent
import com.melrador.simba.viewholder.CustomLoading
import com.melrador.simba.viewholder.EmptyBean
import com.melrador.simba.viewholder.EmptyViewType
import com.melrador.simba.viewholder.LoadingViewHolder
import com.melrador.simba.viewholder.NetErrorViewHolder
import com.melrador.simba.viewholder.RecommendAnswerSuggestTitleViewHolder
import com.melrador.simba.viewholder.RecommendEmpty
import com.melrador.simba.viewholder.RecommendEmptyViewHolder
import com.melrador.simba.viewholder.RecommendSendViewHolder
import com.melrador.simba.viewholder.RecommendTagTreeViewHolder
import com.melrador.simba.viewholder.RecommendWordViewHolder
import com.melrador.simba.viewholder.SpaceItem
import com.melrador.simba.viewholder.SpaceViewHolder
import com.melrador.simba.viewholder.SuggestTitle
import com.melrador.simba.viewmodel.SearchRecommendViewModel
import com.melrador.simba.widget.GraySearchView
import com.melrador.simba.widget.NoScrollHorizontalScrollView
import com.melrador.simba.widget.adaption.LoadMoreListener
import com.melrador.simba.widget.swipe.SwipeRefreshLayout
import com.werb.library.MoreAdapter
import com.werb.library.action.MoreClickListener
import com.werb.library.link.RegisterItem

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 *      智能搜索 答案搜索
 */
class SearchRecommendAnswerFragment : BaseFragment(),
	OnComplainsListener,
	NetErrorViewHolder.OnNetError{
	
	/**
	 * Current translationX of the info_list menu container; both the column shift in
	 * addOneList2Scroll and the scroll_back animation start from it and write the new offset back.
	 */
	var currentXPosition = 0f
	// 精确匹配 条数
	var listPreciseCount = 0
	// 模糊匹配 条数
	var listFuzzyCount = 0
	
	/**
	 * Moves to the next page of whichever phase is active (model 1 precise, otherwise fuzzy)
	 * before fetching.
	 */
	override fun loadMore() {
		if(model == 1){
			currentTopPage ++
		}else{
			currentButtomPage ++
		}
		loadDate()
		
	}
	
	/**
	 * Retries the same page, since the page counters are left as they are.
	 */
	override fun loadNetError() {
		loadDate()
	}
	
	/**
	 * Moves the active phase's page counter back by one before reloading.
	 */
	override fun onNetError() {
		if(model == 1){
			currentTopPage --
		}else{
			currentButtomPage --
		}
		loadDate()
	}
	
	lateinit var mView: View
	
	lateinit var search: SearchRecommendViewModel
	
	/**
	 * Separate page counters for the precise (top) and fuzzy (bottom) phases; model chooses which
	 * one loadDate sends.
	 */
	var currentTopPage = 1
	var currentButtomPage = 1
	var model = 1
	
	
	val moreAdapter = MoreAdapter()
	
	/**
	 * Drives the list's loading, end and error states and calls back loadMore and loadNetError on
	 * this fragment.
	 */
	val moreListener = LoadMoreListener(moreAdapter, this)
	
	// 当前的搜索内容
	var content = ""
	
	companion object {
		/**
		 * Puts the question into the arguments; initView copies it into question, so a question
		 * passed here is already set when initAdapter builds its map.
		 */
		fun newInstance(question: String): SearchRecommendAnswerFragment {
			val fragment = SearchRecommendAnswerFragment()
			val bundle = Bundle()
			bundle.putString("question", question)
			fragment.arguments = bundle
			return fragment
		}
	}
	
	var question = ""
	/**
	 * Tag ids sent with every search; rebuilt when a leaf tag is picked in the menu.
	 */
	var label = ArrayList<String>()
	/**
	 * Picked tag titles joined with "/", used only in the analytics text.
	 */
	var text = ""
	var isFirstSearch = true;
	
	val frgList = ArrayList<Fragment>()
	/**
	 * Tag tree with the added "全部" entry first, replaced on every tag list update.
	 */
	val allList = ArrayList<RecommendTagTreeResponse>()
	/**
	 * Selected tag per menu column, keyed by the 1-based column number given by addOneList2Scroll.
	 */
	val selectList = HashMap<Int,RecommendTagTreeResponse>()
	/**
	 * Widths of the columns that were shifted out of view, newest last; scroll_back pops one per
	 * tap.
	 */
	var currentCount  = ArrayList<Int>()
	
	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View {
		// Views are set up before initAdapter, which needs question and the RecyclerView, and
		// before initViewModel, whose observers write into these views.
		mView = View.inflate(activity, R.layout.fragment_search_recommend_answer, null)
		registerEventBus()
		initView()
		initAdapter()
		initViewModel()
		return mView
	}
	
	/**
	 * Undoes the EventBus registration made in onCreateView.
	 */
	override fun onDestroy() {
		unRegisterEventBus()
		super.onDestroy()
	}
	
	fun initView() {
		// If the argument is missing, question stays an empty string.
		if (arguments?.getString("question") != null) {
			question = arguments?.getString("question").toString()
		}
		mView.findViewById<SwipeRefreshLayout>(R.id.normal_srl).apply {
			isEnabled = false
		}
		
		mView.findViewById<RecyclerView>(R.id.normal_rv).apply {
			layoutManager = LinearLayoutManager(activity)
			
			
		}
		//监听上拉加载更多
		mView.findViewById<RecyclerView>(R.id.normal_rv).addOnScrollListener(moreListener)
		
		// The search bar is created in code and inserted as the first child of normal_root further
		// down.
		val searchView = GraySearchView(activity)
		searchView.setiGraySearchViewListener(object : GraySearchView.IGraySearchViewListener {
			override fun OnGraySearch(content: String?) {
				if (content.isNull()) {
					"搜索内容为空".toast()
					return
				}
				this@SearchRecommendAnswerFragment.content = content.toSafe()
				
				// A search here does not call loadDate; the first one only requests the tag menu
				// and shows it. The answer list is fetched by onRefresh after a leaf tag is
				// chosen, or by the list's load-more and retry callbacks.
				if(isFirstSearch){
					loadMenu()
					mView.findViewById<LinearLayout>(R.id.rl_menu).show()
					isFirstSearch = false
				}else{
					// Later searches post an event carrying the new content instead of reloading
					// the menu.
					ChangeRecommendSearchActionBean("", this@SearchRecommendAnswerFragment.content,"2").sendPost()
				}
			}
			
			override fun OnGrayCancel() {
				activity?.finish()
			}
		})
		searchView.et?.requestFocus()
		searchView.titleBack.show()
		searchView.titleBack.setOnClickListener(object : View.OnClickListener{
			override fun onClick(v: View?) {
				activity?.finish()
			}

		})

		mView.findViewById<LinearLayout>(R.id.normal_root).addView(searchView, 0)
		// Each tap moves the menu back right by the width of the last shifted column. Example:
		// with currentCount [100, 120] and offset -180, the first tap pops 120 and moves to -60;
		// the second pops 100, now empty, subtracts the 40dp margin and moves by 60 back to 0.
		mView.findViewById<RelativeLayout>(R.id.scroll_back).setOnClickListener {
			if (currentCount.isNotEmpty()) {
				val width =  currentCount.last()
				currentCount.removeAt(currentCount.size - 1)
				if(currentCount.isEmpty()){
					mView.findViewById<RelativeLayout>(R.id.scroll_back).hide()
				}
				
				// The 40dp kept visible when the menu was shifted left is taken back off only on
				// the last pop, so the offset returns to exactly 0.
				val translationX = ObjectAnimator.ofFloat(mView.findViewById<RelativeLayout>(R.id.info_list),"translationX",  *floatArrayOf(currentXPosition,currentXPosition+width-if (currentCount.isEmpty()) 40f.toPx() else 0))
				currentXPosition += (width - if (currentCount.isEmpty()) 40f.toPx() else 0).toFloat()
				translationX!!.interpolator = LinearInterpolator()
				translationX!!.duration = 200
				translationX!!.start()
			}
		}
	}
	
	/**
	 * 加载列表数据
	 */
	fun loadDate() {
		// Only the first precise page clears the list and shows a loading placeholder; the fuzzy
		// phase and later pages append to what is already shown.
		if (model == 1 && currentTopPage == 1) {
			moreListener.onRefresh()
			moreListener.loadData(CustomLoading()
			)
			
		}
		val currentPage = if (model == 1) currentTopPage else currentButtomPage
		search.searchRecommend(currentPage, model, content, label)
	}
	
	
	
	/**
	 * 初始化viewModel
	 */
	fun initViewModel() {
		// Observers are bound to the activity's lifecycle rather than the fragment's view.
		search = ViewModelProviders.of(this).get(SearchRecommendViewModel::class.java)
		
		activity?.let { it ->
			search.list.observe(it, Observer {
				// Each answer is tagged with the phase it was loaded in, read from model at the
				// time the result arrives.
				val list = it?.list
				list?.forEach { item ->
					item.model = model
				}

				if (list != null && !list.isEmpty()) {
					if (model == 1) {
						// Holds the size of the most recent precise page, not a running total.
						listPreciseCount = list.size
						list.forEach { item ->
							item.preciseSearch =true
						}
						moreListener.loadData(list)
						// After the last precise page the fragment moves to the fuzzy phase and
						// fetches it straight away, so both phases end up in one list.
						if (currentTopPage == it!!.totalPage) {
							model = 2
							loadDate()
						}
					} else {
						// The suggestion title goes in front of the first fuzzy page only.
						if(it!!.pageNo == 1){
							moreListener.loadData(SuggestTitle("你可能还想找"))
						}
						listFuzzyCount = list.size
						list.forEach { item ->
							item.preciseSearch =false
						}
						moreListener.loadData(list)
						
						// On the last fuzzy page a 50dp spacer is appended and the listener is
						// marked complete, so no further loadMore is triggered.
						if (currentButtomPage == it.totalPage) {
							moreListener.loadData(SpaceItem(50f.toPx()))
							moreListener.onComplain()
						}
						// Analytics are sent after each fuzzy page, since this is where the search
						// ends.
						uploadAnalyse()
					}
				} else {
					// With no precise results, an empty notice is shown only on page 1 and the
					// search moves on to fuzzy matches.
					if (model == 1) {
						listPreciseCount = 0
						if (it!!.pageNo == 1) {
							moreListener.loadData(RecommendEmpty())
						}
						model = 2
						loadDate()
					} else {
						// An empty fuzzy page ends paging and still reports analytics with a fuzzy
						// count of 0.
						moreListener.onComplain()
						listFuzzyCount = 0
						uploadAnalyse()
					}
				}
			})
		}
		activity?.let { it ->
			search.e.observe(it, Observer{
				// Past the first precise page, the loading item is removed and an inline
				// network-error row is shown, keeping the results already loaded. A failure on the
				// very first page instead shows an EmptyBean placeholder.
				if (currentTopPage != 1 || model != 1) {
					// 移除加载项
					var load = moreAdapter.list.find { its ->
						its is CustomLoading
					}
					if (load != null) {
						moreAdapter.removeData(load)
					}
					
					moreListener.netError()
					return@Observer
				}
				moreListener.loadData(EmptyBean(true))
			})
			
		}
		activity?.let { it ->
			search.tagList.observe(it, Observer{
				// Tags come filtered by tagListRemoveEmpty; nothing is built when the result is
				// null or empty.
				var list = search.tagListRemoveEmpty(it)
				if (list != null && list.size > 0){
					allList.clear()
					// The synthetic "全部" entry has an empty id, which the menu click handler uses
					// to tell it apart from real tags.
					list.add(0, RecommendTagTreeResponse(null, "", "全部"))
					allList.addAll(list)
					var titles = ArrayList<String>()
					list.forEach { item ->
						val frg = RecommendWordSearchTagListFrg()
						val args = Bundle()
						args.putString("tag", item.title)
						args.putString("tagId", item.id)
						args.putString("question", question)
						args.putString("content", content)
						args.putParcelableArrayList("menuList", item.children)
						frg.arguments = args
						// frgList is not cleared here, so each update appends to it.
						frgList.add(frg)
						titles?.add(item.title.toSafe())
					}

					// Selected tabs use bold text and unselected ones normal text, both through
					// the custom tab view.
					mView.findViewById<TabLayout>(R.id.word_tag_pts).setOnTabSelectedListener(object :TabLayout.OnTabSelectedListener{
						override fun onTabReselected(tab: TabLayout.Tab?) {

						}

						override fun onTabUnselected(tab: TabLayout.Tab?) {
							changeTabTextView(tab,false,tab?.text.toString())
						}

						override fun onTabSelected(tab: TabLayout.Tab?) {
							changeTabTextView(tab,true,tab?.text.toString())
						}

					})
					mView.findViewById<TabLayout>(R.id.word_tag_pts).setupWithViewPager(mView.findViewById<ViewPager>(R.id.word_tag_vp))

					// Titles and fragments are added in the same loop, so page titles line up with
					// pages by index.
					val tagAdapter = TagAdapter(childFragmentManager, frgList, titles,question)
					mView.findViewById<ViewPager>(R.id.word_tag_vp).adapter = tagAdapter
				}
			})
			
		}
	}


	/**
	 * Inflates the custom tab layout the first time a tab is styled, then sets its text and text
	 * style. A null tab throws at the !! below.
	 */
	fun changeTabTextView(tab: TabLayout.Tab?, isBold: Boolean, text:String) {
		if (tab?.customView == null) {
			tab?.setCustomView(R.layout.tab_custom_view)
		}
		var tabTextView: TextView = tab?.customView!!.findViewById(R.id.tv_tab_text)
		tabTextView.text = text;
		if (isBold) {
			tabTextView.setTextAppearance(activity, R.style.TabLayoutBoldTextSize2)
		} else {
			tabTextView.setTextAppearance(activity, R.style.TabLayoutNormalTextSize)
		}
	}
	
	/**
	 * 上传数据分析
	 */
	private fun uploadAnalyse() {
		// Human-readable summary of the search: keyword, latest page counts and the chosen filter
		// text.
		var content = "输入的关键词：" + this.content + " ,精确匹配：" + listPreciseCount + " 条 ,模糊匹配：" + listFuzzyCount + " 条,选中筛选条件：" +  text
		trackerClickEventBase("输入关键词", "搜索", content)
		var eventBean = EventAnswerBean()
		eventBean.category = "2013"
		// Flags are "1" when the matching count is above zero, else "0"; the overall flag is "1"
		// if either phase found anything.
		eventBean.searchMateAnswerFlag = if (listPreciseCount > 0 || listFuzzyCount > 0) "1" else "0"
		eventBean.searchPreciseFlag = if (listPreciseCount > 0) "1" else "0"
		eventBean.searchFuzzyFlag = if (listFuzzyCount > 0) "1" else "0"
		trackerAnswerClickEvent(eventBean)
	}
	
	/**
	 * 初始化列表数据更新
	 */
	fun initAdapter() {
		// The map holds question and content as they are at this call; later changes to those
		// fields are not seen through it.
		val map = HashMap<String, Any>()
		map["question"] = question
		map["content"] = content
		map["adapter"] = moreAdapter
		
		//创建注册单个item ViewBinder这个类
		moreAdapter.userSoleRegister()
		moreAdapter.register(RecommendWordViewHolder::class.java, map = map)
		moreAdapter.register(RecommendSendViewHolder::class.java, map = map)
		moreAdapter.register(RecommendAnswerSuggestTitleViewHolder::class.java)
		moreAdapter.register(SpaceViewHolder::class.java)
		moreAdapter.register(RecommendEmptyViewHolder::class.java)
		// The network-error row gets the adapter and the load-more listener, which it uses to
		// remove itself and retry.
		moreAdapter.register(RegisterItem(R.layout.item_view_net_error, NetErrorViewHolder::class.java, null, hashMapOf("adapter" to moreAdapter, "netError" to moreListener)))
		moreAdapter.register(EmptyViewType::class.java, object : MoreClickListener() {
			override fun onItemClick(view: View, position: Int) {
				// Tapping the empty view reloads from the first page unless a swipe refresh is
				// already running.
				if (!mView.findViewById<SwipeRefreshLayout>(R.id.normal_srl).isRefreshing) {
					onRefresh()
				}
			}
			
		})
		moreAdapter.register(LoadingViewHolder::class.java)
		
		mView.findViewById<RecyclerView>(R.id.normal_rv).let {
			moreAdapter.attachTo(it)
		}
	}
	
	/**
	 * 从第一页重新加载
	 */
	fun onRefresh() {
		// Resets both phases and pages, so the next load clears the list and starts again from
		// precise page 1.
		model = 1
		currentTopPage = 1
		currentButtomPage = 1
		loadDate()
	}
	
	fun loadMenu() {
		search.getRecommendTag()
	}

	/**
	 * 在横向菜单中追加一列标签
	 */
	fun addOneList2Scroll(list: ArrayList<RecommendTagTreeResponse>){
		LogUtils.httpLog("----->" + "addOneList2Scroll")
		// Prepends a "全部" entry unless the list already starts with one; a first entry with an
		// empty id is also treated as already having it.
		if(list.size>0 && list[0].id!= "" && list[0].title != "全部"){
			list.add(0, RecommendTagTreeResponse(null, "", "全部"))
		}
		// 1-based number of the column being added, used as its key in selectList and as the index
		// of the first column after it.
		val current = mView.findViewById<RelativeLayout>(R.id.info_list).childCount+1
		val adapter = MoreAdapter()
		val recycler = context?.let { RecyclerView(it) }
		val width = ScreenUtils.getScreenWidth()
		val params = RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.MATCH_PARENT)
		// Columns alternate background and holder style by even or odd position.
		val mod = mView.findViewById<RelativeLayout>(R.id.info_list).childCount % 2
		if(mod == 0){
			recycler?.setBackgroundColor(resources.getColor(R.color._f9f9f9))
		}else{
			recycler?.setBackgroundColor(resources.getColor(com.melrador.R.color.white))
		}

		recycler?.layoutManager = LinearLayoutManager(context)
		var maxWidth = 0
		list?.forEach {
			val bounds = Rect()
			maxWidth = Math.max(bounds.width(), maxWidth)
		}
		// Width stored on the column as a tag; the margins of later columns and the back-scroll
		// steps are summed from it.
		recycler?.setTag(R.id.item_width, (maxWidth + 40f.toPx() + if (mod == 0) 20f.toPx() else 30f.toPx()))
		var currentWidth = 0
		// The new column starts where the stored widths of all existing columns end, so columns
		// overlap by screen width minus those widths.
		for(index in 0 until mView.findViewById<RelativeLayout>(R.id.info_list).childCount){
			val view = mView.findViewById<RelativeLayout>(R.id.info_list).getChildAt(index)
			currentWidth += view.getTag(R.id.item_width) as Int
		}
		params.marginStart = currentWidth
		mView.findViewById<RelativeLayout>(R.id.info_list).addView(recycler,mView.findViewById<RelativeLayout>(R.id.info_list).childCount,params)
		val listener = object : MoreClickListener() {
			override fun onItemClick(view: View, position: Int) {
				// 移除当前列之后的菜单列
				if (mView.findViewById<RelativeLayout>(R.id.info_list).childCount > current) {
					while (mView.findViewById<RelativeLayout>(R.id.info_list).getChildAt(current) != null) {
						mView.findViewById<RelativeLayout>(R.id.info_list).removeViewAt(current)
					}
					if (mView.findViewById<RelativeLayout>(R.id.info_list).childCount < selectList.size) {
						val map = HashMap<Int, RecommendTagTreeResponse>()
						selectList.forEach {
							if (it.key <= current) {
								map[it.key] = it.value
							}
						}
						selectList.clear()
						selectList.putAll(map)
					}
				}

				val item = adapter.list[position] as RecommendTagTreeResponse
				// Records this column's pick; a leaf pick ends the menu walk, hides it and runs a
				// new search.
				selectList[current] = item
				if (item?.children != null && item.children?.isNotEmpty() == true) {
					addOneList2Scroll(item.children)
				} else {
					mView.findViewById<NoScrollHorizontalScrollView>(R.id.info_root).visibility = View.GONE
					mView.findViewById<RelativeLayout>(R.id.scroll_back).hide()
					// 拼接选中的标签文字
					text = ""
					// Example: picks "A" in column 1 and "B" in column 2 give text "A/B".
					selectList.values.forEachIndexed { index, s ->
						text += "${if (index == 0) "" else "/"}${s.title}"
					}
					label.clear()

					// Picking "全部" filters by every non-empty id in this column; a real tag
					// filters by its own id only.
					if ("" == item.id && "全部" == item.title) {
						adapter?.list?.forEach {
							if (it is RecommendTagTreeResponse) {
								val id = it.id
								if(id!=null && id.isNotEmpty())
									label.add(id)
							}
						}
					} else {
						label.add(item.id.toString())
					}
					onRefresh()
				}
				// Only the clicked row is marked selected in this column.
				for (index in adapter.list.indices) {
					if (adapter.list[index] is RecommendTagTreeResponse) {
						(adapter.list[index] as RecommendTagTreeResponse)?.isSelect = index == position
					}
				}
				adapter.notifyDataSetChanged()
				
			}
		}
		adapter.register(
			RecommendTagTreeViewHolder::class.java,
			listener,
			hashMapOf("type" to (mod==0))
		)
		recycler?.let {
			adapter.attachTo(it)
		}
		adapter?.loadData(list)

		// Each new column slides in from the right edge of the screen.
		val translationX = ObjectAnimator.ofFloat(recycler,"translationX",  *floatArrayOf(ScreenUtils.getScreenWidth().toFloat(),0f))
		translationX!!.interpolator = LinearInterpolator()
		translationX!!.duration = 200
		translationX!!.start()
		// With more than two columns, all but the last two are shifted left, leaving 40dp of the
		// earlier ones visible. Their widths are kept in currentCount for scroll_back.
		if(mView.findViewById<RelativeLayout>(R.id.info_list).childCount > 2) {
			currentCount.clear()
			var currentCountWidth = 0
			for(index in 0 until mView.findViewById<RelativeLayout>(R.id.info_list).childCount-2){
				val view = mView.findViewById<RelativeLayout>(R.id.info_list).getChildAt(index)
				val item = view.getTag(R.id.item_width) as Int
				currentCount.add(item)
				currentCountWidth += item
			}
			// No shift happens unless the hidden width exceeds the 40dp kept visible.
			var leftCount = currentCountWidth - 40f.toPx()
			if(leftCount > 0){
				val translationX = ObjectAnimator.ofFloat(mView.findViewById<RelativeLayout>(R.id.info_list),"translationX",  *floatArrayOf(currentXPosition,-(leftCount.toFloat())))
				currentXPosition = -(leftCount.toFloat())
				translationX!!.interpolator = LinearInterpolator()
				translationX!!.duration = 200
				translationX!!.start()

				mView.findViewById<RelativeLayout>(R.id.scroll_back).show()
			}
		}
	}

	/**
	 * Pager adapter whose page titles come from titleList by position.
	 */
	class TagAdapter(fm: FragmentManager, frgList: ArrayList<Fragment>, val titleList: ArrayList<String>,val question: String) :
		BaseFragmentPagerAdapter(fm, frgList) {
		override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
			super.setPrimaryItem(container, position, `object`)
		}
		/**
		 * Throws if there are more pages than titles.
		 */
		override fun getPageTitle(position: Int): CharSequence? {
			return titleList[position]
		}
	}

	/**
	 * Runs on the main thread because it changes adapter data and refreshes the list.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	fun onCheck(objEvent:PreViewDataListEvent){
		moreAdapter.list.forEach {
			if (it is RecommendAnswerResponse ) {
				if(it.id == objEvent.id){
					var medias = ArrayList<RecommendAnswerResponse.Media>()
					objEvent.previewData.forEach { item ->
						medias.add(RecommendAnswerResponse.Media(if(item.isvideo)2 else 1 ,item.isCheck, item.url?.replace("!original","")))
					}
					// The answer's media list is replaced, not merged, and the whole list is
					// redrawn.
					it.medias = medias
					moreAdapter.notifyDataSetChanged()
				}
			}
		}
	}
}
