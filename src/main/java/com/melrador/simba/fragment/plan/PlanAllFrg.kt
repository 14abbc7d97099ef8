/*
 * Builds the all-plans tab. It inflates a layout that holds a search box, a header slot, a list
 * slot and a sort bar, then attaches a list fragment and a header fragment as children. The list
 * fragment becomes the HeaderViewPager's scrollable container, and the pager's scroll position
 * decides whether the sort bar or the header's top part is shown. Text typed in a search popup is
 * written back into the search view and posted as an event. The sort popup reads the list
 * fragment's current price, style, size and room values.
 */
package com.melrador.simba.fragment.plan

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import com.melrador.commonlib.ex.hide
import com.melrador.commonlib.ex.sendPost
import com.melrador.commonlib.ex.show
import com.melrador.saasapp.R
import com.melrador.simba.fragment.BaseFragment
import com.melrador.simba.utils.PlanPop
import com.melrador.simba.utils.TextInputPop
import com.melrador.simba.widget.GraySearchView
import com.melrador.simba.widget.header.HeaderViewPager

class PlanAllFrg : BaseFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = View.inflate(activity, R.layout.fragment_plan_dna, null)

        // The list is created first because it serves both as the pager's scroll container and as
        // the source of filter values for the sort popup.
        val allListFrg = AllPlanListFrg()
        childFragmentManager.beginTransaction()
            .add(R.id.dna_rv, allListFrg)
            .commit()

        // 方案列表
        val dnaHVP = view.findViewById<HeaderViewPager>(R.id.dna_hvp)
        dnaHVP.setCurrentScrollableContainer(allListFrg)

        // 方案筛选
        val allHeaderFrg = AllPlanHeaderFrg()
        childFragmentManager.beginTransaction()
            .add(R.id.dna_header, allHeaderFrg)
            .commit()

        // 搜索
        view.findViewById<GraySearchView>(R.id.dna_gsv).setSearchAndHint("搜索方案或项目名称")
        view.findViewById<GraySearchView>(R.id.dna_gsv).setUseClose(false)

        // 回到顶部时隐藏筛选栏
        allListFrg.setOngoTopLis(object : DnaListFrg.OnTopListener {
            override fun onGoTop(atTop: Boolean) {
                if (atTop) {
                    view.findViewById<HeaderViewPager>(R.id.dna_hvp).scrollTo(0, 0)
                    view.findViewById<RelativeLayout>(R.id.select_root).hide()
                }
            }
        })

        // 输入搜索框
        view.findViewById<View>(R.id.dna_gsv_cover).setOnClickListener {
            TextInputPop.showInputPop(activity, view.findViewById<GraySearchView>(R.id.dna_gsv).et.text.toString(),
                view.findViewById<View>(R.id.pop_line), "所有方案") {
                view.findViewById<GraySearchView>(R.id.dna_gsv).et.setText(it)
                // The search view's text is updated before the event is posted, so the next popup
                // opens with this query already filled in.
                sendPost(ChangeAllPlanSearchNameBean(it))
            }
            trackerClickEventBase("点击搜索框", "调起输入搜索框"
                , "当前TAB签名称：所有方案")
        }

        // 排序筛选
        view.findViewById<RelativeLayout>(R.id.select_root).setOnClickListener {
            PlanPop.showAllPlanPop(requireActivity(), allListFrg.price, allListFrg.style, allListFrg.size,
                allListFrg.room, view.findViewById<GraySearchView>(R.id.dna_gsv))
        }

        // 滚动隐藏筛选
        view.findViewById<HeaderViewPager>(R.id.dna_hvp).setOnScrollListener { currentY, maxY ->
            if (currentY >= view.findViewById<FrameLayout>(R.id.dna_header).height) {
                // The visibility checks make each switch happen once per crossing, so hideTop is
                // not called on every scroll event above the threshold.
                if (view.findViewById<RelativeLayout>(R.id.select_root).visibility == View.GONE) {
                    view.findViewById<RelativeLayout>(R.id.select_root).show()

                    allHeaderFrg.hideTop()
                }
            } else {
                if (view.findViewById<RelativeLayout>(R.id.select_root).visibility == View.VISIBLE) {
                    view.findViewById<RelativeLayout>(R.id.select_root).hide()
                }
            }
        }

        return view
    }

    companion object {
        fun newInstance(): Fragment {
            return PlanAllFrg()
        }
    }
}
