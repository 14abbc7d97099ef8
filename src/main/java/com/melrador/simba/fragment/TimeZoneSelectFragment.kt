/*
 * Shows a bottom-anchored calendar dialog where the user picks one date or a start~end range, and
 * reports the result as "yyyy-MM-dd" text through a callback. showSingle creates the fragment with
 * a "single" flag and the callback. onCreateView then sets up the 7-column grid, the tap handling
 * and the month arrows, and calls loadDate for the current month. The arrows change
 * selectYear/selectMonth and reload the grid. In range mode, the first tap stores start and marks
 * earlier days unselectable; the second tap sends the range and dismisses.
 */
package com.melrador.simba.fragment

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melrador.commonlib.ex.doWithAppActivity
import com.melrador.commonlib.ex.hide
import com.melrador.commonlib.ex.show
import com.melrador.commonlib.ex.showSafeX
import com.melrador.commonlib.ex.toSafe
import com.melrador.commonlib.utils.LogUtils
import com.melrador.saasapp.R
import com.melrador.simba.utils.stringFormat
import com.melrador.simba.viewholder.EmptyTimeViewHolder
import com.melrador.simba.viewholder.TimeZoneViewHolder
import com.werb.library.MoreAdapter
import com.werb.library.action.MoreClickListener
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * 时间段选择弹窗
 */
class TimeZoneSelectFragment : DialogFragment() {

    /**
     * These are captured once, when the fragment is built; they set the earliest month the left
     * arrow allows and the cut-off for today-or-later days.
     */
    private val calendar = Calendar.getInstance()
    private val year = calendar.get(Calendar.YEAR)
    private val month = calendar.get(Calendar.MONTH)
    private val today = calendar.get(Calendar.DAY_OF_MONTH)

    private val moreAdapter = MoreAdapter()

    /**
     * Holds the bean tapped first in range mode; while it is non-null, the next tap completes the
     * range.
     */
    private var start: TimeZoneBean? = null
    private var end: TimeZoneBean? = null

    /**
     * The displayed month, zero-based as in Calendar.
     */
    private var selectYear = year
    private var selectMonth = month

    /**
     * A no-op until setOnSingle replaces it.
     */
    private var select: (String) -> Unit = {

    }

    fun setOnSingle(select: (String) -> Unit) {
        this.select = select
    }

    companion object {

        /**
         * The callback is stored on this instance, while only the mode flag goes into the Bundle.
         */
        fun showSingle(single: Boolean, select: (String) -> Unit) {
            doWithAppActivity {
                val fragment = TimeZoneSelectFragment()
                val bundle = Bundle()
                bundle.putBoolean("single", single)
                fragment.setOnSingle(select)
                fragment.arguments = bundle
                fragment.showSafeX(it.supportFragmentManager)
            }
        }

    }

    lateinit var inflate: View
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Single mode is the default when the "single" key is absent.
        val single = arguments?.getBoolean("single", true).toSafe()

        inflate = View.inflate(activity, R.layout.dialog_time_zone, null)

        // Hidden at first because the grid opens on the current month and earlier months are not
        // offered.
        inflate.findViewById<ImageView>(R.id.time_left).hide()

        inflate.findViewById<RecyclerView>(R.id.time_select_rv).apply {
            // Seven columns, one per weekday, so the blank cells from loadDate line day 1 up with
            // its weekday.
            layoutManager = GridLayoutManager(activity, 7)
        }

        moreAdapter.apply {
            register(TimeZoneViewHolder::class.java, object : MoreClickListener() {
                override fun onItemClick(view: View, position: Int) {
                    val dateTimeBean = moreAdapter.list[position] as TimeZoneBean
                    if (single) {
                        // The Date constructor takes the year minus 1900 and a zero-based month,
                        // so bean values 2024, 2, 5 format as "2024-03-05".
                        val date = Date(dateTimeBean.year - 1900, dateTimeBean.month, dateTimeBean.day)
                        select(SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date))
                        dismiss()
                    } else {
                        // On the first range tap, only the day number is compared, since the
                        // adapter holds one month. The left arrow is hidden so the user cannot
                        // browse before the start.
                        if (start == null) {
                            inflate.findViewById<ImageView>(R.id.time_left).hide()
                            moreAdapter.list.forEach {
                                if (it is TimeZoneBean) {
                                    if (it.day < dateTimeBean.day) {
                                        it.selectAble = false
                                    }
                                    if (it.day == dateTimeBean.day) {
                                        it.start = true
                                        start = it
                                    }
                                }
                            }
                            // Refreshes every cell, passing the tapped day as the change payload.
                            moreAdapter.notifyItemRangeChanged(0, moreAdapter.list.size, dateTimeBean.day)
                        } else {
                            // On the second tap, the two dates are joined with "~", for example
                            // "2024-03-05~2024-03-09".
                            start?.apply {
                                val startDate = Date(this.year - 1900, this.month, this.day)
                                val startText = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(startDate)
                                val endDate = Date(dateTimeBean.year - 1900, dateTimeBean.month, dateTimeBean.day)
                                val endText = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(endDate)
                                select("$startText~$endText")
                                dismiss()
                            }
                        }
                    }
                }
            })
            register(EmptyTimeViewHolder::class.java)
        }

        moreAdapter.attachTo(inflate.findViewById(R.id.time_select_rv))
        inflate.findViewById<ImageView>(R.id.time_left).setOnClickListener {
            // Going back from January wraps to December of the previous year.
            if (selectMonth == 0) {
                selectMonth = 11
                selectYear -= 1
            } else {
                selectMonth -= 1
            }
            // Hides the left arrow when the new month is not after the current one. With today in
            // 2024-05, moving left from 2024-06 gives 2024 <= 2024 and 4 <= 4, so the arrow hides.
            if (selectYear <= year && selectMonth <= month) {
                inflate.findViewById<ImageView>(R.id.time_left).hide()
            } else {
                inflate.findViewById<ImageView>(R.id.time_left).show()
            }
            // Clears the old month's cells before loadDate adds the new ones.
            moreAdapter.removeAllData()
            loadDate(selectYear, selectMonth)
        }
        inflate.findViewById<ImageView>(R.id.time_right).setOnClickListener {
            // Going forward from December wraps to January of the next year.
            if (selectMonth == 11) {
                selectMonth = 0
                selectYear += 1
            } else {
                selectMonth += 1
            }
            if (selectYear <= year && selectMonth <= month) {
                inflate.findViewById<ImageView>(R.id.time_left).hide()
            } else {
                inflate.findViewById<ImageView>(R.id.time_left).show()
            }
            moreAdapter.removeAllData()
            loadDate(selectYear, selectMonth)
        }


        loadDate(year, month)
        return inflate
    }

    fun loadDate(year: Int, month: Int) {
        val instance = Calendar.getInstance()
        // Uses the first of the month to find which weekday the grid starts on.
        val date = Date(year - 1900, month, 1)
        instance.time = date
        val monthDays = getMonthDays(year, month)

        val list = ArrayList<Any>()
        // DAY_OF_WEEK is 1 for Sunday, so Sunday is the first column. A month starting on
        // Wednesday (4) gets 3 blank cells.
        val i = instance.get(Calendar.DAY_OF_WEEK) - 1

        LogUtils.httpLog("----->" + "day of = $i")

        // 月初之前的空白格
        for (aa in 0 until i) {
            list.add(EmptyTimeBean())
        }
        // 今天及以后的日期可选
        for (aa in 1..monthDays) {
            // The last argument is true when the shown month is after the current one, or is the
            // same month with the day at or after today. The immediately invoked lambdas give
            // short-circuit evaluation. With today 2024-05-10, May 9 is false, May 10 is true, and
            // every June day is true.
            val time = TimeZoneBean(
                    year,
                    month,
                    aa,
                    year > this.year || {
                        year == this.year && {
                            month > this.month || {
                                month == this.month && {
                                    aa >= today
                                }()
                            }()
                        }()
                    }())

            list.add(time)
        }
        // Set when the stored start falls in the month being loaded, so its mark survives paging
        // back to it.
        var s = false
        start.apply {
            if (this != null) {
                list.forEach {
                    if (it is TimeZoneBean) {
                        if (it.year == this.year && it.month == this.month && it.day == this.day) {
                            it.start = true
                            inflate.findViewById<ImageView>(R.id.time_left).hide()
                            s = true
                        }
                    }
                }
            }
        }
        // Then the days before start lose selectability, matching the first-tap handling.
        if (s) {
            list.forEach {
                if (it is TimeZoneBean) {
                    if (it.day < start?.day.toSafe()) {
                        it.selectAble = false
                    }
                }
            }
        }
        moreAdapter.loadData(list)
        // The header shows the first-of-month date with the pattern "yyyy-MM".
        inflate.findViewById<TextView>(R.id.time_current).text =
                date.stringFormat("yyyy-MM")

    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            // A transparent window background lets the layout's own shape show.
            setBackgroundDrawable(ColorDrawable(0))
        }
        val dm = DisplayMetrics()
        activity?.windowManager.apply {
            this?.defaultDisplay?.getMetrics(dm)
        }

        // Anchors the dialog to the bottom; -1 and -2 are MATCH_PARENT width and WRAP_CONTENT
        // height.
        dialog?.window?.apply {
            attributes = attributes?.apply {
                gravity = Gravity.BOTTOM
                width = -1
                height = -2
            }
        }

    }

    /**
     * month_index is zero-based and is turned into 1–12 before applying the Gregorian leap rule,
     * so (2024, 1) gives 29 and (1900, 1) gives 28. An out-of-range index gives -1, and loadDate's
     * day loop then adds no days.
     */
    fun getMonthDays(year: Int, month_index: Int): Int {
        val month = month_index + 1
        return when (month) {
            1, 3, 5, 7, 8, 10, 12 -> 31
            4, 6, 9, 11 -> 30
            2 -> {
                if (((year % 4 == 0) && (year % 100 != 0)) || (year % 400 == 0)) 29 else 28
            }
            else -> -1
        }
    }
}
