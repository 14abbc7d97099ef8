/*
 * Shows contact lists filtered by a date window, in two tabs: one page filters on the delivery
 * fields of ContactTagRequest and the other on the deposit fields. onCreate sets the window to the
 * last ten days and builds both ContactListUserFragment pages. Tapping the time row starts a
 * two-step pick: the start date is held in startTemp and startTempStr, then the end picker opens.
 * An end date not before the start rewrites both labels and swaps in a fresh TimeVP.
 * changeTabTextView keeps the selected tab bold on white and the other tab plain on grey.
 */
package com.melrador.simba.activity

import android.app.DatePickerDialog
import android.os.Bundle
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager

import cn.qqtheme.framework.picker.DatePicker

import com.google.android.material.tabs.TabLayout
import com.melrador.commonlib.adapter.BaseFragmentPagerAdapter
import com.melrador.commonlib.ex.toFormat
import com.melrador.commonlib.ex.toast
import com.melrador.saasapp.R
import com.melrador.sdk.android.core.utils.SizeUtils
import com.melrador.simba.api.domain.ContactTagRequest
import com.melrador.simba.fragment.ContactListUserFragment
import com.melrador.simba.widget.TitleLayout

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class ChatTimeSelectActivity : BaseActivity() {
    /**
     * Holds the picked start date in year-month-day label form; it is shown only once an end date
     * is accepted, so a cancelled end pick leaves the visible labels unchanged.
     */
    var startTempStr: String = ""
    /**
     * Holds the picked start date in dash form; " 000000" is appended to it before parsing, and it
     * stays empty until a start date is picked.
     */
    var startTemp: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat_time_select)

        findViewById<TitleLayout>(R.id.title_tl).showBack()
        findViewById<TitleLayout>(R.id.title_tl).setTitle("时间筛选")

        // The row always opens the start picker; the end picker is opened only from the start
        // picker's callback, so a range is always picked start first.
        findViewById<LinearLayout>(R.id.time_set_root).setOnClickListener {
            showDatePicker(findViewById(R.id.start_time))
        }

        findViewById<TabLayout>(R.id.chat_time_tl).apply {
            addTab(newTab().setText("开发商交房日期"))
            addTab(newTab().setText("定金日期"))
            // Both callbacks pass the tab's own text back, so only the styling changes;
            // reselection needs no change.
            setOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    changeTabTextView(tab, true, tab?.text.toString())
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                    changeTabTextView(tab, false, tab?.text.toString())
                }

                override fun onTabReselected(tab: TabLayout.Tab?) {

                }

            })
            // The first added tab is selected before this listener exists, so its selected style
            // is applied here by hand.
            changeTabTextView(getTabAt(0), true, getTabAt(0)?.text.toString())
            // The activity's pager: inside apply, a bare findViewById would look among the tabs.
            setupWithViewPager(this@ChatTimeSelectActivity.findViewById(R.id.chat_time_vp))
        }

        // timeFormat parses a day string with " 000000" appended, which yields local midnight of
        // that day.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
        val chineseFormat1 = SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA)
        val timeFormat = SimpleDateFormat("yyyy-MM-dd HHmmss", Locale.CHINA)

        // 10 * 24 * 3600000 = 864,000,000 ms, ten days; this fits in an Int before being
        // subtracted from the Long clock value.
        val timeStart = (System.currentTimeMillis() - 10 * 24 * 3600000)
        val start = dateFormat.format(timeStart)
        val end = dateFormat.format(System.currentTimeMillis())
        findViewById<TextView>(R.id.start_time).text = chineseFormat1.format(timeStart)
        findViewById<TextView>(R.id.end_time).text =
            chineseFormat1.format(System.currentTimeMillis())

        // Both pages get the same window. Each end is cut to its day and then parsed back as
        // midnight, so the end is midnight today, not now. If now is 15:00 on day D, the window
        // runs from midnight of D-10 to midnight of D.
        findViewById<ViewPager>(R.id.chat_time_vp).adapter = TimeVP(
            supportFragmentManager,
            getIds(),
            arrayListOf(
                ContactListUserFragment.getInstance(
                    ContactTagRequest(
                        startDeliverTime = timeFormat.parse("$start 000000")!!.time.toFormat(),
                        endDeliverTime = timeFormat.parse("$end 000000")!!.time.toFormat()
                    )
                ),
                ContactListUserFragment.getInstance(
                    ContactTagRequest(
                        startDepositTime = timeFormat.parse("$start 000000")!!.time.toFormat(),
                        endDepositTime = timeFormat.parse("$end 000000")!!.time.toFormat()
                    )
                )
            )
        )
    }

    /**
     * tab_custom_view is inflated only on the first call for a tab and reused afterwards, while
     * the text is rewritten on every call. A null tab reaches the !! and throws.
     */
    fun changeTabTextView(tab: TabLayout.Tab?, isBold: Boolean, text: String) {
        if (tab?.customView == null) {
            tab?.setCustomView(R.layout.tab_custom_view)
        }
        tab?.customView!!.findViewById<TextView>(R.id.tv_tab_text)
            .let {
                it.text = text
                if (isBold) {
                    it.setBackgroundResource(R.drawable.shape_half_rectangle_ffffff)
                    it.setTextAppearance(this, R.style.TabLayoutBoldTextSize);
                } else {
                    it.setBackgroundResource(R.drawable.bg_full_f6f6f6)
                    it.setTextAppearance(this, R.style.TabLayoutNormalTextSize);
                }
            }
    }

    /**
     * Builds a styled picker limited to the years 2010 to 2030 and preselected on today. Its title
     * and its result branch depend on whether the start_time view is passed, compared by identity
     * with the view found by id.
     */
    private fun showDatePicker(textView: TextView) {
        val datePicker = DatePicker(this)
        datePicker.setLabel("年", "月", "号")
        datePicker.setLabelTextColor(resources.getColor(R.color._222222))
        datePicker.setTextColor(resources.getColor(R.color._222222))
        datePicker.setUseWeight(true)
        datePicker.setDividerRatio(1F)
        datePicker.setDividerColor(resources.getColor(R.color.dk_color_DDDDDD))
        datePicker.setShadowColor(resources.getColor(R.color._f6f6f6))
        datePicker.setTopLineColor(resources.getColor(R.color._ededed))
        datePicker.setHeight(SizeUtils.dp2px(350F))
        if (textView == findViewById<TextView>(R.id.start_time)) {
            datePicker.setTitleText("起始")
        } else {
            datePicker.setTitleText("结束")
        }
        datePicker.setCancelTextColor(resources.getColor(R.color._999999))
        datePicker.setSubmitTextColor(resources.getColor(R.color._4480f3))
        datePicker.setTitleTextColor(resources.getColor(R.color._222222))

        // Calendar.MONTH counts from 0, so adding 1 gives the calendar month number passed to
        // setSelectedItem.
        val c: Calendar = Calendar.getInstance()
        val year = c.get(Calendar.YEAR) // 获取当前年份
        val month = c.get(Calendar.MONTH) + 1 // 获取当前月份
        val day = c.get(Calendar.DAY_OF_MONTH) // 获取当前月份的日期号码
        datePicker.setRange(2010, 2030)
        datePicker.setSelectedItem(year, month, day)

        datePicker.setOnDatePickListener(object : DatePicker.OnYearMonthDayPickListener {
            override fun onDatePicked(pYear: String, pMonth: String, pDay: String) {
                // Joins the picked values with dashes so the result can be parsed with the
                // yyyy-MM-dd pattern below.
                val curDateStr = "$pYear-$pMonth-$pDay"
                // A start pick only stores the date and chains straight to the end picker; the
                // labels and pages change only in the end branch.
                if (textView == findViewById<TextView>(R.id.start_time)) {
                    startTemp = curDateStr
                    startTempStr = "$pYear" + "年" + "$pMonth" + "月" + "$pDay" + "日"
                    showDatePicker(findViewById(R.id.end_time))
                } else {

                    // Both dates become local midnight. Picking the same day twice gives equal
                    // times, which the >= check accepts.
                    val start =
                        SimpleDateFormat("yyyy-MM-dd HHmmss", Locale.CHINA).parse("$startTemp 000000")
                    val end =
                        SimpleDateFormat("yyyy-MM-dd HHmmss", Locale.CHINA).parse("$curDateStr 000000")

                    if (end.time >= start.time) {
                        findViewById<TextView>(R.id.start_time).text = startTempStr
                        findViewById<TextView>(R.id.end_time).text = "$pYear" + "年" + "$pMonth" + "月" + "$pDay" + "日"
                        // Replaces the whole adapter, and getIds supplies new item ids, so the
                        // pager makes new pages for the new window instead of reusing the old
                        // fragments.
                        findViewById<ViewPager>(R.id.chat_time_vp).adapter = TimeVP(
                            supportFragmentManager,
                            getIds(),
                            arrayListOf(
                                ContactListUserFragment.getInstance(
                                    ContactTagRequest(
                                        startDeliverTime = start.time.toFormat(),
                                        endDeliverTime = end.time.toFormat()
                                    )
                                ),
                                ContactListUserFragment.getInstance(
                                    ContactTagRequest(
                                        startDepositTime = start.time.toFormat(),
                                        endDepositTime = end.time.toFormat()
                                    )
                                )
                            )
                        )
                    } else {
                        // A reversed range changes neither the labels nor the pages; the rejected
                        // start stays in startTemp until the next start pick overwrites it.
                        toast("时间选择错误")
                    }
                }
            }
        })
        datePicker.show()
    }

    /**
     * Runs the same two-step start-then-end flow with the platform DatePickerDialog, which takes a
     * zero-based month, so Calendar.MONTH is passed as is. The labels here show the dash form
     * rather than the year-month-day characters.
     */
    fun showSelectTime(textView: TextView) {
        val c: Calendar = Calendar.getInstance()
        val year = c.get(Calendar.YEAR) // 获取当前年份
        val month = c.get(Calendar.MONTH) // 获取当前月份
        val day = c.get(Calendar.DAY_OF_MONTH) // 获取当前月份的日期号码

        val listener: DatePickerDialog.OnDateSetListener =
            DatePickerDialog.OnDateSetListener { view, year, month, dayOfMonth ->
                val curDateStr = "$year-" + (month + 1) + "-" + dayOfMonth
                if (textView == findViewById<TextView>(R.id.start_time)) {
                    startTemp = curDateStr
                    showSelectTime(findViewById(R.id.end_time))
                } else {
                    val start =
                        SimpleDateFormat("yyyy-MM-dd HHmmss", Locale.CHINA).parse("$startTemp 000000")
                    val end =
                        SimpleDateFormat("yyyy-MM-dd HHmmss", Locale.CHINA).parse("$curDateStr 000000")

                    if (end.time >= start.time) {
                        findViewById<TextView>(R.id.start_time).text = startTemp
                        findViewById<TextView>(R.id.end_time).text = curDateStr

                        findViewById<ViewPager>(R.id.chat_time_vp).adapter = TimeVP(
                            supportFragmentManager,
                            getIds(),
                            arrayListOf(
                                ContactListUserFragment.getInstance(
                                    ContactTagRequest(
                                        startDeliverTime = start.time.toFormat(),
                                        endDeliverTime = end.time.toFormat()
                                    )
                                ),
                                ContactListUserFragment.getInstance(
                                    ContactTagRequest(
                                        startDepositTime = start.time.toFormat(),
                                        endDepositTime = end.time.toFormat()
                                    )
                                )
                            )
                        )
                    } else {
                        toast("时间选择错误")
                    }
                }
            }

        val datePickerDialog = DatePickerDialog(
            this,
            DatePickerDialog.THEME_DEVICE_DEFAULT_LIGHT,
            listener,
            year,
            month,
            day
        )

        // The dialog title follows the same identity check on start_time that picks the result
        // branch.
        datePickerDialog.setTitle(if (textView == findViewById<TextView>(R.id.start_time)) "开始时间" else "结束时间")
        datePickerDialog.show()
    }

    /**
     * Reads the clock twice, so the two values are equal or about a millisecond apart. TimeVP adds
     * the position to each, so ids of t and t become item ids t and t+1.
     */
    fun getIds(): ArrayList<Long> = arrayListOf(
        System.currentTimeMillis(),
        System.currentTimeMillis()
    )

    /**
     * A pager adapter over the given fragment list whose item ids come from ids, so ids must hold
     * at least as many entries as there are fragments.
     */
    class TimeVP(fm: FragmentManager, val ids: ArrayList<Long>, frgList: ArrayList<Fragment>) :
        BaseFragmentPagerAdapter(fm, frgList) {
        // Only delegates to the base class and adds no behaviour.
        override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
            super.setPrimaryItem(container, position, obj)
        }

        // Each adapter's own ids, so a new window makes new pages instead of showing the old ones.
        override fun getItemId(position: Int): Long = ids[position] + position

        // Any position other than 0 gets the deposit title, which matches the order of the
        // fragment list built in this activity.
        override fun getPageTitle(position: Int): CharSequence? {
            return if (position == 0) "开发商交房日期" else "定金日期"
        }


    }
}
