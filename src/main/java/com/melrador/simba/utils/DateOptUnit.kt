/*
 * Adds date arithmetic to java.util.Date. plus or minus with an Int shifts by days. plus or minus
 * with a DateOperator, built by the year, month and day infixes, shifts the unit that operator
 * names through Calendar.add. Each operator copies the date into a new GregorianCalendar and
 * returns a new Date.
 */
package com.melrador.simba.utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar

enum class DateOptUnit {
    YEAR, MONTH, DATE;

    fun parseType(): Int {
        when (this) {
            MONTH -> return Calendar.MONTH
            DATE -> return Calendar.DAY_OF_MONTH
            else -> {}
        }
        // YEAR reaches this line through the empty else branch.
        return Calendar.YEAR
    }
}

/**
 * The receiver is ignored, so any object can start the expression; only the unit and value reach
 * DateOperator.
 */
infix fun Any.year(value: Int) = DateOperator(DateOptUnit.YEAR, value)
infix fun Any.month(value: Int) = DateOperator(DateOptUnit.MONTH, value)
infix fun Any.day(value: Int) = DateOperator(DateOptUnit.DATE, value)

operator fun Date.plus(nextVal: Int): Date {
    return GregorianCalendar().apply {
        this.time = this@plus
        add(Calendar.DATE, nextVal)
    }.time
}

operator infix fun Date.minus(nextVal: Int): Date {
    return GregorianCalendar().apply {
        this.time = this@minus
        add(Calendar.DATE, nextVal * -1)
    }.time
}

/**
 * Calendar.add clamps the day of month, so January 31 plus 1 month gives the last day of February.
 */
operator fun Date.plus(nextVal:DateOperator): Date {
    return GregorianCalendar().apply {
        this.time = this@plus
        add(nextVal.unit.parseType(), nextVal.value)
    }.time
}

operator fun Date.minus(nextVal: DateOperator): Date {
    return GregorianCalendar().apply {
        this.time = this@minus
        add(nextVal.unit.parseType(), nextVal.value * -1)
    }.time
}

/**
 * Moves one month forward, then sets day 0, which gives the last day of the original month: 15
 * March becomes 15 April, then 31 March.
 */
operator fun Date.inc(): Date {
    return GregorianCalendar().apply {
        time = this@inc
        add(Calendar.MONTH, 1)
        set(Calendar.DATE, 0)
    }.time
}

/**
 * Gives the first day of the same month and keeps the time of day.
 */
operator fun Date.dec(): Date {
    return GregorianCalendar().apply {
        time = this@dec
        set(Calendar.DATE, 1)
    }.time
}

/**
 * 获取时间日期指定部分 如 :日月年时分秒
 */
operator fun Date.get(position: Int): Int {
    return GregorianCalendar().apply {
        time = this@get
    }.let {
        when (position) {
            0 -> it[Calendar.YEAR]
            // Calendar.MONTH counts from 0, so 1 is added; positions outside 0 to 5 return 0.
            1 -> it[Calendar.MONTH] + 1
            2 -> it[Calendar.DAY_OF_MONTH]
            3 -> it[Calendar.HOUR_OF_DAY]
            4 -> it[Calendar.MINUTE]
            5 -> it[Calendar.SECOND]
            else -> 0
        }
    }

}

operator fun Date.compareTo(compareDate: Date): Int {
    return this.time.compareTo(compareDate.time)
}

fun Date.stringFormat(formatType:String): String {
    // A new SimpleDateFormat is built on each call, using the default locale and time zone.
    return SimpleDateFormat(formatType).format(this)
}
