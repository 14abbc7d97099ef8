/*
 * Click handler that chains two date pickers. The first covers 2000-1-1 to 2030-1-1. The date
 * chosen there becomes the first three arguments of a second picker, which ends at 2031-1-1. Once
 * both are picked, the two dates fill start_delivery and end_delivery as year-month-day.
 */
package com.melrador.simba.fragment

import android.view.View
import android.widget.TextView
import com.melrador.commonlib.ex.toSafeInt
import com.melrador.saasapp.R
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

class CustomerContactFragmentInitFilter3(private val fragment: CustomerContactFragment) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.showDatePicker(2000, 1, 1, 2030, 1, 1) { year: String, month: String, day: String ->
            fragment.showDatePicker(year.toSafeInt(), month.toSafeInt(), day.toSafeInt(), 2031, 1, 1) { pyear, pmonth, pday ->
                fragment.mView.findViewById<TextView>(R.id.start_delivery).text =
                    "$year-$month-$day"
                // The start field is written only inside the second callback, so both delivery
                // fields change together.
                fragment.mView.findViewById<TextView>(R.id.end_delivery).text =
                    "$pyear-$pmonth-$pday"
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
