/*
 * Shows a titled screen with a tabbed ViewPager of three plan fragments for one customer, whose
 * ids arrive as intent extras set by start. The selected tab's label is bolded and the unselected
 * one restored by reaching into TabLayout's child views. The nested adapter supplies the tab
 * titles and reports tab switches to the tracker at most once per second.
 */
package com.melrador.simba.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.google.android.material.tabs.TabLayout
import com.melrador.commonlib.adapter.BaseFragmentPagerAdapter
import com.melrador.saasapp.R
import com.melrador.simba.fragment.plan.PlanDNAFrg
import com.melrador.simba.fragment.plan.PlanDeliveryOfficerFrg
import com.melrador.simba.fragment.plan.PlanSelfFrg
import com.melrador.simba.fragment.plan.PlanVersionFrg
import com.melrador.simba.tracker.trackerClickEvent
import com.melrador.simba.widget.TitleLayout
import kotlinx.android.synthetic.main.activity_plan_list.*

class PlanListActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_plan_list)
        title_tl.setTitle("方案相关")
        title_tl.showBack()
        val planSelfFrg = PlanSelfFrg()
        val planVersionFrg = PlanVersionFrg()
        // Missing extras default to 0L; the same Bundle object is set as arguments on both
        // fragments below.
        val bundle = Bundle()
        bundle.putLong("customerUserId",
                intent.getLongExtra("customerUserId", 0L))
        bundle.putLong("customerUserUserId",
                intent.getLongExtra("customerUserUserId", 0L))
        bundle.putLong("mainCustomerId",
                intent.getLongExtra("mainCustomerId", 0L))
        planSelfFrg.arguments = bundle
        planVersionFrg.arguments = bundle
        // Fragment order here must match titleList in PlanAdapter, because one position indexes
        // both.
        val planAdapter = PlanAdapter(supportFragmentManager,
                arrayListOf(planVersionFrg,
                        PlanDNAFrg.newInstance(
                                intent.getLongExtra("customerUserId", 0L).toString()
                        ),
                        PlanDeliveryOfficerFrg()))
        // A limit of 5 covers all three pages, so each stays alive once created.
        plan_vp.offscreenPageLimit = 5
        plan_vp.adapter = planAdapter
        // Builds one tab per page, labelled from PlanAdapter.getPageTitle.
        plan_tab_tl.setupWithViewPager(plan_vp)
        // TabLayout's child 0 is taken as the tab strip and each tab view's child 1 as its label;
        // the casts throw ClassCastException if that hierarchy differs.
        val mFirstTabLayout =
                plan_tab_tl.getChildAt(0) as LinearLayout
        val wordLayout = mFirstTabLayout.getChildAt(0) as LinearLayout
        val wordTextView = wordLayout.getChildAt(1) as TextView
        // The listener is added after setupWithViewPager, so the default first tab is bolded here
        // by hand.
        wordTextView.setTextAppearance(this, R.style.TabLayoutTextStyleBold)
        plan_tab_tl.addOnTabSelectedListener(object : TabLayout.BaseOnTabSelectedListener<TabLayout.Tab> {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            // Restores the normal style on the label of the tab being left.
            override fun onTabUnselected(tab: TabLayout.Tab?) {
                if (tab != null) {
                    val mFirstTabLayout =
                            plan_tab_tl.getChildAt(0) as LinearLayout
                    val wordLayout = mFirstTabLayout.getChildAt(tab.position) as LinearLayout
                    val wordTextView = wordLayout.getChildAt(1) as TextView
                    wordTextView.setTextAppearance(this@PlanListActivity, R.style.TabLayoutTextStyle)
                }
            }

            // Bolds the label of the newly selected tab, using the same child-index walk as above.
            override fun onTabSelected(tab: TabLayout.Tab?) {
                if (tab != null) {
                    val mFirstTabLayout =
                            plan_tab_tl.getChildAt(0) as LinearLayout
                    val wordLayout = mFirstTabLayout.getChildAt(tab.position) as LinearLayout
                    val wordTextView = wordLayout.getChildAt(1) as TextView
                    wordTextView.setTextAppearance(this@PlanListActivity, R.style.TabLayoutTextStyleBold)
                }
            }
        })

    }

    class PlanAdapter(fm: FragmentManager, private val frgList: ArrayList<Fragment>) : BaseFragmentPagerAdapter(fm, frgList) {
        /**
         * Time in milliseconds of the last tracked switch; 0 lets the first call through.
         */
        var lastUploadTime = 0L

        val titleList =
                arrayListOf("版本方案", "DNA", "交付官")

        /**
         * ViewPager can call this many times for one page, so reports are throttled: with a report
         * at T, calls at T+400 are dropped and one at T+1200 is sent.
         */
        override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
            super.setPrimaryItem(container, position, `object`)
            //每秒只发一次
            if (System.currentTimeMillis() > lastUploadTime + 1000) {
                lastUploadTime = System.currentTimeMillis()
                trackerClickEvent("切换分类TAB", "切换成功", "当前TAB签名称：${titleList[position]}", false,
                        "方案相关页面", false)
            }
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return titleList[position]
        }
    }

    companion object {
        /**
         * start
         * @param context Context?
         * @param customerUserId Long?
         * @param customerUserUserId Long?
         * @param mainCustomerId Long?
         */
        fun start(context: Context?, customerUserId: Long?, customerUserUserId: Long?, mainCustomerId: Long?) {
            context?.startActivity(Intent(context, PlanListActivity::class.java)
                    .putExtra("customerUserId", customerUserId)
                    .putExtra("customerUserUserId", customerUserUserId)
                    .putExtra("mainCustomerId", mainCustomerId)
            )
        }
    }

}
