/*
 * Shows two RecommendShortcutTabFragment pages in a ViewPager: type 0 gets the customer's question
 * and type 1 gets the customer user id. start puts both values into intent extras, and onCreate
 * reads them back. The tab listener calls changeTabTextView so the selected tab is bold and the
 * other is normal. TimeVP sends a tracker event on page changes, at most one per second.
 */
package com.melrador.simba.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.google.android.material.tabs.TabLayout
import com.melrador.commonlib.adapter.BaseFragmentPagerAdapter
import com.melrador.saasapp.R
import com.melrador.simba.fragment.recommend.RecommendShortcutTabFragment
import com.melrador.simba.tracker.trackerClickEvent
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import kotlinx.android.synthetic.main.activity_recommend_shortcut_tab.*

class RecommendShortcutTabActivity : BaseActivity() {
    companion object{
        /**
         * question defaults to an empty string, so callers without one still send a non-null
         * extra; a null context makes the call do nothing.
         */
        fun start(context: Context?, customerUserUserId: String?, question: String = "") {
            context?.startActivity(Intent(context, RecommendShortcutTabActivity::class.java)
                .putExtra("customerUserUserId", customerUserUserId)
                .putExtra("question", question))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recommend_shortcut_tab)

        title_back.setOnClickListener {
            finish()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        //初始化tab布局
        shortcut_tab_tl.addTab(shortcut_tab_tl.newTab().setText("常用话术"))
        shortcut_tab_tl.addTab(shortcut_tab_tl.newTab().setText("用户生命线"))

        // Selection and unselection both pass the tab's own text to changeTabTextView, so the bold
        // style follows the current tab; reselecting a tab changes nothing.
        shortcut_tab_tl.setOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                changeTabTextView(tab, false, tab?.text.toString())
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                changeTabTextView(tab, true, tab?.text.toString())
                SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab)
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })

        // The listener only fires on later changes, so the first tab is made bold here by hand to
        // match its initial selected state.
        changeTabTextView(shortcut_tab_tl.getTabAt(0), true, shortcut_tab_tl.getTabAt(0)?.text.toString())
        // 绑定TabLayout和ViewPager
        shortcut_tab_tl.setupWithViewPager(chat_time_vp)


        //初始化vp布局
        val ids = getIds()
        val frgList = ArrayList<Fragment>()

        // Page 0 is built from the question with type 0 and page 1 from the customer user id with
        // type 1; this order must match the titles in TimeVP.getPageTitle.
        val fragment: RecommendShortcutTabFragment = RecommendShortcutTabFragment.getInstance(question = intent.getStringExtra("question"), type = 0)

        frgList.add(fragment)
        frgList.add(RecommendShortcutTabFragment.getInstance(customerUserUserId = intent.getStringExtra("customerUserUserId"), type = 1))
        chat_time_vp.adapter = TimeVP(supportFragmentManager, ids, frgList,intent.getStringExtra("question"))
    }

    // Returns two timestamps read back to back, one per page, so they are usually equal or a
    // millisecond apart.
    fun getIds(): ArrayList<Long> {
        val ids = ArrayList<Long>()
        ids.add(System.currentTimeMillis())
        ids.add(System.currentTimeMillis())
        return ids
    }

    class TimeVP(fm: FragmentManager, val ids: ArrayList<Long>, frgList: ArrayList<Fragment>, val question: String) :
        BaseFragmentPagerAdapter(fm, frgList) {

        /**
         * Time in milliseconds of the last tracked tab event; starting at zero lets the first call
         * pass the check.
         */
        var lastUploadTime = 0L

        override fun getPageTitle(position: Int): CharSequence {
            return if (position == 0) "常用话术" else "用户生命线"
        }

        /**
         * ViewPager can call this repeatedly for the same page, so events are throttled: with
         * lastUploadTime at 5000, calls at 5400 and 6000 are skipped, and a call at 6001 is
         * tracked and moves lastUploadTime to 6001.
         */
        override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
            super.setPrimaryItem(container, position, obj)
            if(System.currentTimeMillis() > lastUploadTime + 1000){
                lastUploadTime = System.currentTimeMillis()
                trackerClickEvent(
                    "切换TAB",
                    if(position == 0) "客户问题：${question}；当前TAB签名称：常用话术" else "客户问题：${question}；当前TAB签名称：用户生命线",
                    "",
                    false,
                    "快捷入口-话术库页面",
                    false
                )
            }

        }
    }

    // Gives the tab the tab_custom_view layout on first use, then sets the text and style of its
    // tv_tab_text view; a null tab reaches the throw and raises NullPointerException.
    fun changeTabTextView(tab: TabLayout.Tab?, isBold: Boolean, text: String) {
        if (tab?.customView == null && tab != null) {
            tab.setCustomView(R.layout.tab_custom_view)
        }
        val customView = tab?.customView ?: throw NullPointerException()
        val tv = customView.findViewById<TextView>(R.id.tv_tab_text)
        tv.text = text
        if (isBold) {
            tv.setTextAppearance(this, R.style.TabLayoutBoldTextSize)
        } else {
            tv.setTextAppearance(this, R.style.TabLayoutNormalTextSize)
        }
    }


}
