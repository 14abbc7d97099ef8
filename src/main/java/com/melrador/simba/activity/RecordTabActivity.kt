/*
 * Shows two RecordInfoFragment pages, type 0 for writing a record and type 1 for viewing records,
 * built from the customerId, customerUserUserId and orderId extras that start puts in the intent.
 * onCreate styles the tabs through changeTabTextView and binds them to the ViewPager, and each
 * page change may open a dialog on that page's fragment. Without an orderId, the first page opens
 * its project dialog at once; with one, the view tab is selected. Successful results for request
 * code 1000 are passed on to both fragments kept in frgList_temp.
 */
package com.melrador.simba.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.melrador.commonlib.adapter.BaseFragmentWithTitlePagerAdapter
import com.melrador.saasapp.R
import com.melrador.simba.fragment.RecordInfoFragment
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import kotlinx.android.synthetic.main.activity_record_tab.*

class RecordTabActivity : BaseActivity() {
    // Holds the same list as the adapter so onActivityResult can reach both fragments; it stays
    // empty until onCreate fills it.
    var frgList_temp = ArrayList<Fragment>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_record_tab)

        title_tl.showBack()
        title_tl.setTitleColor(com.melrador.R.color.white)
        title_tl.hideLineBottom()

        //初始化tab布局
        record_tab_tl.addTab(record_tab_tl.newTab().setText("填写记录"))
        record_tab_tl.addTab(record_tab_tl.newTab().setText("查看记录"))

        record_tab_tl.setOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {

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

        // 绑定TabLayout和ViewPager
        record_tab_tl.setupWithViewPager(chat_time_vp)


        //初始化vp布局
        val frgList = ArrayList<Fragment>()
        // Missing customerId or customerUserUserId extras read as 0; the two pages differ only in
        // the third argument, 0 then 1.
        frgList.add(RecordInfoFragment.getInstance(intent.getLongExtra("customerId",0), intent.getLongExtra("customerUserUserId",0),0,intent.getStringExtra("orderId")))
        frgList.add(RecordInfoFragment.getInstance(intent.getLongExtra("customerId",0), intent.getLongExtra("customerUserUserId",0),1,intent.getStringExtra("orderId")))
        frgList_temp = frgList
        chat_time_vp.adapter = BaseFragmentWithTitlePagerAdapter(
            supportFragmentManager,
            frgList,
            arrayListOf("填写记录", "查看记录")
        )

        chat_time_vp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            // A fragment with no order yet shows the project dialog and stops there. Otherwise,
            // only on page 0 with a non-empty orderId extra, the type dialog opens when the
            // fragment's showTypeDialog flag is set.
            override fun onPageSelected(position: Int) {
                if(frgList.isNotEmpty()){
                    val item = frgList[position]
                    if(item is RecordInfoFragment && item.order == null){
                        item.showSelectProjectDialog()
                        return
                    }

                    if(item is RecordInfoFragment && position == 0) {
                        if(!intent.getStringExtra("orderId").isNullOrEmpty()){
                            if(item.showTypeDialog){
                                item.showTypeDialog()
                            }
                        }
                    }
                }
            }

        })
        // Selecting the view tab also moves the bound pager, which fires onPageSelected for page
        // 1. Without an orderId, page 0 stays put, and no page change event comes for it, so its
        // project dialog is shown directly.
        if(!intent.getStringExtra("orderId").isNullOrEmpty()){
            record_tab_tl.getTabAt(1)?.select()
        }else{
            (frgList[0] as RecordInfoFragment).showSelectProjectDialog()
        }

    }

    companion object {
        /**
         * Each value goes into an extra under its own name; a null context does nothing.
         */
        fun start(context: Context?, customerId: Long?, customerUserUserId: Long?,orderId:String?) {
            context?.startActivity(
                Intent(
                    context,
                    RecordTabActivity::class.java
                ).putExtra("customerId", customerId).putExtra("customerUserUserId", customerUserUserId).putExtra("orderId",orderId)
            )
        }
    }

    // Inflates tab_custom_view into the tab on first use and restyles its tv_tab_text; a null tab
    // throws NullPointerException.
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

    // Only successful results with request code 1000 are handed to each fragment in frgList_temp;
    // other results get only the base handling in super.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == 1000){
            frgList_temp.forEach {
                it.onActivityResult(requestCode, resultCode, data)
            }
        }
    }
}
