/*
 * Builds the DNA tab on the same layout as the all-plans tab, adding a DnaListFrg and a
 * DNAHeaderFrg as children, with the list acting as the HeaderViewPager's scrollable container.
 * The arguments set by newInstance, holding a customer user id, are handed straight to the list
 * fragment. A filter icon moves the pager between its top and its farthest position. The search
 * popup posts the entered name as a ChangeDnaSearchNameBean. The sort popup receives the list's
 * style, color, area, price and total values together with the header's color series list.
 */
package com.melrador.simba.fragment.plan

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import com.melrador.commonlib.ex.hide
import com.melrador.commonlib.ex.sendPost
import com.melrador.saasapp.R
import com.melrador.simba.fragment.BaseFragment
import com.melrador.simba.utils.PlanPop
import com.melrador.simba.utils.TextInputPop
import com.melrador.simba.widget.GraySearchView
import com.melrador.simba.widget.header.HeaderViewPager

class PlanDNAFrg : BaseFragment() {
    var currentPage = 1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = View.inflate(activity, R.layout.fragment_plan_dna, null)

        val dnaListFrg = DnaListFrg()
        // Passing the same Bundle lets the list fragment receive customerUserId without this
        // fragment unpacking it.
        dnaListFrg.arguments = arguments
        childFragmentManager.beginTransaction()
            .add(R.id.dna_rv, dnaListFrg)
            .commit()

        // 方案列表
        val dnaHVP = view.findViewById<HeaderViewPager>(R.id.dna_hvp)
        dnaHVP.setCurrentScrollableContainer(dnaListFrg)

        // 方案筛选
        val dnaHeaderFrg = DNAHeaderFrg()
        childFragmentManager.beginTransaction()
            .add(R.id.dna_header, dnaHeaderFrg)
            .commit()

        // 搜索
        view.findViewById<GraySearchView>(R.id.dna_gsv).setSearchAndHint("搜索DNA名称")
        view.findViewById<GraySearchView>(R.id.dna_gsv).setUseClose(false)

        // 回到顶部时隐藏筛选栏
        dnaListFrg.setOngoTopLis(object : DnaListFrg.OnTopListener {
            override fun onGoTop(atTop: Boolean) {
                if (atTop) {
                    view.findViewById<HeaderViewPager>(R.id.dna_hvp).scrollTo(0, 0)
                    view.findViewById<RelativeLayout>(R.id.select_root).hide()
                }
            }
        })

        // DNA 筛选
        view.findViewById<ImageView>(R.id.dna_filter).setOnClickListener {
            // A scroll position of 0 means the header is fully shown. From there, Int.MAX_VALUE
            // requests the farthest position, and any other position goes back to 0, so each tap
            // flips between the two states.
            if (view.findViewById<HeaderViewPager>(R.id.dna_hvp).scrollY == 0) {
                view.findViewById<HeaderViewPager>(R.id.dna_hvp).scrollTo(0, Int.MAX_VALUE)
            } else {
                view.findViewById<HeaderViewPager>(R.id.dna_hvp).scrollTo(0, 0)
            }
        }

        // 输入搜索框
        view.findViewById<View>(R.id.dna_gsv_cover).setOnClickListener {
            TextInputPop.showInputPop(activity, view.findViewById<GraySearchView>(R.id.dna_gsv).et.text.toString(),
                view.findViewById<View>(R.id.pop_line), "DNA") {
                view.findViewById<GraySearchView>(R.id.dna_gsv).et.setText(it)
                sendPost(ChangeDnaSearchNameBean(it))
            }
            trackerClickEventBase("点击搜索框", "调起输入搜索框",
                "当前TAB签名称：DNA")
        }

        // 排序筛选
        view.findViewById<RelativeLayout>(R.id.select_root).setOnClickListener {
            // colorSeriesList comes from the header fragment and every other value from the list
            // fragment, so the popup combines state held by both children.
            PlanPop.showPlanDNAPop(requireActivity(), dnaListFrg.style, dnaListFrg.color, dnaListFrg.area,
                dnaListFrg.price, dnaListFrg.total, view.findViewById<GraySearchView>(R.id.dna_gsv),
                dnaHeaderFrg.colorSeriesList, dnaListFrg.colorName)
        }

        return view
    }

    companion object {
        /**
         * The id is stored under "customerUserId" in the arguments that onCreateView forwards to
         * DnaListFrg.
         */
        fun newInstance(customerUserId: String): Fragment {
            val dnaFrg = PlanDNAFrg()
            val bundle = Bundle()
            bundle.putString("customerUserId", customerUserId)
            dnaFrg.arguments = bundle
            return dnaFrg
        }
    }
}
