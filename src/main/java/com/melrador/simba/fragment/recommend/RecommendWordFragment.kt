/*
 * Shows recent recommendations for a question, together with a tag list and a search entry. The
 * view model's recent list and its error feed are both observed. Each emission refills listRecent,
 * either with the items or with a single EmptyBean tip, and then calls initView. initView builds a
 * new RecommendWordTagFrg for the question, sets it as the header pager's scrollable container and
 * puts it in tag_frg. loadData starts the request after the observers are registered.
 */
package com.melrador.simba.fragment.recommend

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.melrador.commonlib.ex.toPx
import com.melrador.commonlib.view.NiceImageView
import com.melrador.saasapp.R
import com.melrador.simba.activity.RecommendShortcutTabActivity
import com.melrador.simba.activity.SearchRecommendAnswerActivity
import com.melrador.simba.fragment.BaseFragment
import com.melrador.simba.viewholder.EmptyBean
import com.melrador.simba.viewmodel.SearchRecommendViewModel
import com.melrador.simba.widget.header.HeaderViewPager

class RecommendWordFragment : BaseFragment() {
    lateinit var search: SearchRecommendViewModel
    /**
     * Holds either the latest recent items or one EmptyBean with a tip, and is cleared on every
     * emission.
     */
    val listRecent = ArrayList<Any>()
    /**
     * Set in initView and read when the search box is clicked.
     */
    var question = ""

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val v = View.inflate(activity, R.layout.activity_recommend_word, null)
        initViewModel(v)
        loadData()
        return v
    }

    fun initViewModel(v: View) {
        search = ViewModelProviders.of(this).get(
                SearchRecommendViewModel::class.java
        )
        // Observers are registered only while the fragment has an activity.
        activity?.apply {
            // Each emission replaces the contents of listRecent, then rebuilds the view
            // through initView.
            search.recentList.observe(viewLifecycleOwner, Observer {
                listRecent.clear()
                // Null or empty results show one tip row instead of items.
                if (it.isNullOrEmpty()) {
                    listRecent.add(
                            EmptyBean(emptyTips = "暂无内容\n快使用下方话术库回复客户试试吧")
                    )
                } else {
                    var index = 0
                    val params = LinearLayout.LayoutParams(7f.toPx(), 7f.toPx())
                    params.leftMargin = (4.5f).toPx()
                    params.rightMargin = (4.5f).toPx()
                    // Makes one dot view per item; the first is fully opaque and the rest are at
                    // 0.3 alpha, all sharing the same 7 by 7 layout params.
                    it.forEach { _ ->
                        val imageView = NiceImageView(activity).apply {
                            cornerRadius = 3.5f.toPx()
                            alpha = if (index == 0) 1f else 0.3f
                            layoutParams = params
                            setImageResource(R.drawable.selecter_bg)
                            index++
                        }
                    }
                    listRecent.addAll(it)
                }
                initView(v)
            })
        }

        activity?.apply {
            // A failure replaces whatever was listed with a retry tip.
            search.recentError.observe(viewLifecycleOwner, Observer {
                listRecent.clear()
                listRecent.add(
                        EmptyBean(emptyTips = "网络错误点击重试")
                )
                initView(v)
            })
        }
    }

    fun loadData() {
        // Runs after initViewModel, so search is already set; otherwise reading the lateinit field
        // would throw.
        search.getRecentRecommend()
    }

    fun initView(v: View) {
        // The question comes from the arguments, else from the activity's intent, else empty.
        question = arguments?.getString("question")
                ?: activity?.intent?.getStringExtra("question") ?: ""
        // A new tag fragment is created on each call, that is, on each emission.
        val frg = RecommendWordTagFrg.newInstance(question)
        v.findViewById<HeaderViewPager>(R.id.recommend_hvp)
                .setCurrentScrollableContainer(frg)
        // Placed in tag_frg through the activity's fragment manager, replacing any earlier one.
        activity?.supportFragmentManager
                ?.beginTransaction()
                ?.replace(R.id.tag_frg, frg)
                ?.commit()

        //打开搜索入口
        v.findViewById<RelativeLayout>(R.id.search_view).setOnClickListener {
            SearchRecommendAnswerActivity.start(activity, question)
            // The tracked event carries the same question that is passed to the search screen.
            trackerClickEventBase("点击搜索框", "调起输入搜索框", "客户问题：${question}")
        }
    }

    companion object {
        /**
         * Opens the screen that shows this fragment with the question, as its first tab. Does
         * nothing when context is null.
         */
        fun start(context: Context?, question: String = "") {
            context?.let {
                it.startActivity(
                        Intent(
                                it,
                                RecommendShortcutTabActivity::class.java
                        ).putExtra(
                                "question", question
                        )
                )
            }
        }
    }
}
