/*
 * Shows a tabbed pager of recommendation tag pages for one question passed in the arguments.
 * onCreateView inflates the layout, reads the question, subscribes to the view model's tag list
 * and then requests the tags. Each emission rebuilds frgList as a fixed first page plus one page
 * per entry that tagListRemoveEmpty returns, links the TabLayout to the ViewPager and installs a
 * new TagAdapter. getScrollableView gives the header scroll helper the scroll view of the page now
 * shown, or the placeholder ScrollView. Tab selection changes the tab text between bold and normal
 * styles through a custom tab view.
 */
package com.melrador.simba.fragment.recommend

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.melrador.commonlib.adapter.BaseFragmentPagerAdapter
import com.melrador.commonlib.ex.toSafe
import com.melrador.commonlib.utils.LogUtils
import com.melrador.saasapp.R
import com.melrador.simba.fragment.BaseFragment
import com.melrador.simba.tracker.trackerClickEvent
import com.melrador.simba.viewmodel.SearchRecommendViewModel
import com.melrador.simba.widget.header.HeaderScrollHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

class RecommendWordTagFrg : BaseFragment(), HeaderScrollHelper.ScrollableContainer {

    companion object {
        //问题
        private const val QUESTION = "question"

        /**
         * The question is stored under QUESTION, and onCreateView reads it back from that key.
         */
        fun newInstance(question: String): RecommendWordTagFrg {
            val fragment = RecommendWordTagFrg()
            val bundle = Bundle()
            bundle.putString(QUESTION, question)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getScrollableView(): View {
        // 没有标签页或当前页未添加时，使用占位的ScrollView
        return if (frgList.isEmpty()) {
            mView.findViewById<ScrollView>(R.id.scroll_temp)
        } else {
            val viewPager = mView.findViewById<ViewPager>(R.id.word_tag_vp)
            // The cast holds because initViewModel only adds RecommendWordTagListFrg pages.
            // currentItem indexes frgList directly, so this relies on the adapter being built from
            // the same list.
            val recommendWordTagListFrg = frgList[viewPager.currentItem] as RecommendWordTagListFrg
            if (recommendWordTagListFrg.isAdded) {
                recommendWordTagListFrg.getScrollView()
            } else {
                mView.findViewById<ScrollView>(R.id.scroll_temp)
            }
        }
    }

    /**
     * Assigned in onCreateView, so calling getScrollableView before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mView: View

    /**
     * Filled only by the tagList observer, which clears and refills it on every emission.
     */
    val frgList = ArrayList<Fragment>()


    var question = ""

    lateinit var search: SearchRecommendViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        mView = View.inflate(activity, R.layout.fragment_recommend_tag, null)
        // The default is overwritten only when the argument exists, so a missing argument leaves
        // question as "".
        if (arguments?.getString(QUESTION) != null) {
            question = arguments?.getString(QUESTION).toString()
        }
        // The observer is registered before loadTag starts the request, so the result is delivered
        // to it.
        initViewModel()
        loadTag()
        return mView
    }

    fun initViewModel() {
        // ViewModelProviders.of(this) scopes the model to this fragment instead of to the
        // activity.
        search = ViewModelProviders.of(this).get(SearchRecommendViewModel::class.java)
        viewLifecycleOwner.let {
            // Observed on the fragment view's lifecycle. Each emission rebuilds frgList with a
            // "recently used" page plus one page per tag.
            search.tagList.observe(it, Observer { list ->
                val result = search.tagListRemoveEmpty(list)
                frgList.clear()
                LogUtils.httpLog("----->tagList has call ")
                val titleList = ArrayList<String>()

                // The first page is always the "最近使用" page, with tagId "0" and no menuList. With 3
                // tags there are 4 pages, and tag i sits at position i+1.
                val tagTitle = RecommendWordTagListFrg()
                val bundle = Bundle()
                bundle.putString("tag", "最近使用")
                bundle.putString("tagId", "0")
                bundle.putString("question", question)
                tagTitle.arguments = bundle
                frgList.add(tagTitle)
                titleList.add("最近使用")

                result?.let {
                    for (i in result.indices) {
                        val fragment = RecommendWordTagListFrg()
                        val args = Bundle()
                        args.putString("tag", result[i].title)
                        args.putString("tagId", result[i].id)
                        args.putString("question", question)
                        args.putParcelableArrayList(
                            "menuList",
                            result[i].children
                        )
                        fragment.arguments = args
                        frgList.add(fragment)
                        // Titles are added in the same order as the fragments, so
                        // titleList[position] names frgList[position], and TagAdapter relies on
                        // that.
                        titleList.add(result[i].title.toSafe())
                    }
                }

                // This runs on every emission and replaces any listener set by an earlier one.
                mView.findViewById<TabLayout>(R.id.word_tag_pts).setOnTabSelectedListener(
                    object : TabLayout.OnTabSelectedListener {
                        // 取消选中时恢复常规字体
                        override fun onTabUnselected(tab: TabLayout.Tab?) {
                            changeTabTextView(tab, false, tab?.text.toString())
                        }

                        override fun onTabReselected(tab: TabLayout.Tab?) {}

                        override fun onTabSelected(tab: TabLayout.Tab?) {
                            changeTabTextView(tab, true, tab?.text.toString())

                            // Passes the listener object and the tab to the Sensors auto-track
                            // helper.
                            SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab)
                        }
                    })
                // The tabs are built from the adapter's page titles once the adapter is set below.
                mView.findViewById<TabLayout>(R.id.word_tag_pts).apply {
                    setupWithViewPager(mView.findViewById<ViewPager>(R.id.word_tag_vp))
                }
                // Each emission creates a new adapter on childFragmentManager, over the refilled
                // frgList and titleList.
                val adapter =
                    TagAdapter(
                        childFragmentManager,
                        frgList,
                        titleList,
                        question
                    )
                mView.findViewById<ViewPager>(R.id.word_tag_vp).adapter = (adapter)
            })
        }
    }

    /**
     * Only starts the request, and the tags arrive through the tagList observer.
     */
    fun loadTag() {
        search.getRecommendTag()
    }

    //自定义BaseFragmentPagerAdapter
    class TagAdapter(
        fm: FragmentManager,
        frgList: ArrayList<Fragment>,
        val titleList: ArrayList<String>,
        val question: String
    ) :
        BaseFragmentPagerAdapter(fm, frgList) {

        /**
         * Holds the time of the last tracking event, starting at 0 so the first call always
         * reports.
         */
        private var lastUploadTime: Long = 0L

        override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
            super.setPrimaryItem(container, position, obj)
            // ViewPager calls setPrimaryItem repeatedly, so events are limited to one per second.
            // For example, calls at 5000 ms, 5400 ms and 6001 ms report at 5000 and 6001 and skip
            // 5400.
            if (System.currentTimeMillis() > lastUploadTime + 1000) {
                lastUploadTime = System.currentTimeMillis()
                // The event text includes the question, the tab title and the 1-based page
                // position.
                trackerClickEvent(
                    "切换分类TAB",
                    "切换成功",
                    "客户问题：$question"
                            + " 当前TAB签名称：${titleList[position]}"
                            + " 当前TAB签页面排序${position + 1}",
                    false,
                    "快捷入口-话术库页面",
                    false
                )
            }
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return titleList[position]
        }
    }

    //改变tab
    fun changeTabTextView(tab: TabLayout.Tab?, isBold: Boolean, text: String) {
        // The custom layout is inflated only on the first call, and later calls reuse it. A null
        // tab makes the !! below throw a NullPointerException.
        if (tab?.customView == null) tab?.setCustomView(R.layout.tab_custom_view)//R.layout.tab_custom_view为自定义的item布局，
        // 其中有一个TextView ，id为tv_tab_text
        val tv_tab_text = tab?.customView!!.findViewById<TextView>(R.id.tv_tab_text)
        tv_tab_text.text = text
        if (isBold) {
            tv_tab_text.setTextAppearance(activity, R.style.TabLayoutBoldTextSize2)
        } else {
            tv_tab_text.setTextAppearance(activity, R.style.TabLayoutNormalTextSize)
        }
    }
}
