/*
 * Formats a date as a short label relative to the current day. Times from today on render as
 * HH:mm, and yesterday renders as the fixed "昨天" text. Earlier days in the same calendar week
 * render as a weekday name, and anything older renders as yyyy.MM.dd. format builds the day
 * boundaries from the device clock and default time zone. It then uses isSameWeekDates and
 * getWeekOfDate to choose the label and getTodayTimeBucket for today's time.
 */
package com.melrador.simba.widget

import com.melrador.saasapp.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object RelativeDateFormat {
    private val SECOND = 1000L
    private val ONE_SECOND_AGO = R.string.second_ago
    private val ONE_MINUTE = 60 * SECOND
    private val ONE_MINUTE_AGO = R.string.minute_ago
    private val ONE_HOUR = 60 * ONE_MINUTE
    private val ONE_HOUR_AGO = R.string.hour_ago
    private val ONE_DAY = 24 * ONE_HOUR
    private val ONE_DAY_AGO = R.string.day_ago
    private val ONE_YESTERDAY_AGO = R.string.yesterday_ago

    private val ONE_WEEK = 7 * ONE_DAY

    private val ONE_MONTH_AGO = R.string.month_ago

    private val ONE_YEAR_AGO = R.string.year_ago

    /**
     * 日期转换显示
     *
     * @param currentTime  -待转换的日期
     */
    fun format(currentTime: Date = Date(System.currentTimeMillis()),  abbreviate: Boolean=true): String {
        var timeString: String = ""

        //当前日期
        val nowdate = Date()
        // Truncates "now" to midnight today. currentDate becomes the start of today, and the two
        // derived dates are the midnights one and two days earlier.
        val currentCalendar = Calendar.getInstance()
        currentCalendar[Calendar.HOUR_OF_DAY] = 0
        currentCalendar[Calendar.MINUTE] = 0
        currentCalendar[Calendar.SECOND] = 0
        currentCalendar[Calendar.MILLISECOND] = 0
        val currentDate = currentCalendar.time

        //昨天的日期
        val yesterdayDate = Date(currentDate.time - ONE_DAY)

        //前天的日期
        val theDayBeforeDate = Date(yesterdayDate.time - ONE_DAY)
        // Any time at or after today's midnight, including future times, skips this block and
        // leaves timeString empty for the handling below.
        if (currentTime.before(currentDate)) {
            if (currentTime.before(yesterdayDate)) {
                // Compares against the real current moment, not midnight. A date two days ago
                // counts as the same week only if Calendar.WEEK_OF_YEAR matches.
                if (isSameWeekDates(currentTime, nowdate)) {
                    timeString = getWeekOfDate(currentTime)
                } else {
                    timeString = SimpleDateFormat("yyyy.MM.dd", Locale.getDefault()).format(currentTime)
                }
            } else {
                //昨天
                timeString = "昨天"
            }
        }
        var time = SimpleDateFormat("HH:mm", Locale.getDefault()).format(currentTime)
        // With abbreviate on, today becomes HH:mm and older dates keep only their day label. With
        // it off, the time is appended directly. For example, yesterday at 20:15 gives "昨天" or
        // "昨天20:15", and today at 09:05 gives "09:05" either way.
        if(abbreviate){
            if (!currentTime.before(currentDate)) {
                //今天
                timeString = getTodayTimeBucket(currentTime)
            }
        }else{
            timeString=timeString+time
        }

        return timeString
    }

    /**
     * 功能描述:返回日期对应的星期
     */
    fun getWeekOfDate(date: Date): String {
        val weekDaysName = arrayOf<String>("星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六")
        val calendar = Calendar.getInstance()
        calendar.time = date
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 indexes the array
        // directly. Wednesday is 4, which gives index 3.
        val intWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1
        return weekDaysName[intWeek]
    }

    /**
     * 返回某一天的24小时制时间（HH:mm）
     * @param date 某一天，Date
     */
    fun getTodayTimeBucket(date: Date): String {
        var today = ""
        val todayCalendar = Calendar.getInstance()
        todayCalendar.time = date

        val formatterDate = SimpleDateFormat("KK:mm", Locale.getDefault())
        val formatterAm = SimpleDateFormat("hh:mm", Locale.getDefault())
        val formatter = SimpleDateFormat("HH:mm", Locale.getDefault())

        val monthDay = todayCalendar[Calendar.HOUR_OF_DAY]
        // The result is always the 24-hour HH:mm form of the date, for example 21:07 becomes
        // "21:07".
        val dateTime = formatter.format(date)
        today=dateTime
        return today
    }

    /**
     * *判断两个日期是不是在同一周
     */
    fun isSameWeekDates(date1: Date, date2: Date): Boolean {
        val cal1 = Calendar.getInstance()
        val cal2 = Calendar.getInstance()
        cal1.time = date1
        cal2.time = date2
        // A positive value means date1 is in a later year. The two adjacent-year branches accept a
        // match only when the earlier date falls in December. This covers a year-end week that
        // Calendar already numbers as week 1 of the next year. WEEK_OF_YEAR follows the default
        // locale's first day of week.
        val subYear = cal1.get(Calendar.YEAR) - cal2.get(Calendar.YEAR)
        if (0 == subYear) {
            if (cal1.get(Calendar.WEEK_OF_YEAR) == cal2
                    .get(Calendar.WEEK_OF_YEAR))
                return true
        } else if (1 == subYear && 11 == cal2.get(Calendar.MONTH)) {
            // 如果12月的最后一周横跨来年第一周的话则最后一周即算做来年的第一周
            if (cal1.get(Calendar.WEEK_OF_YEAR) == cal2
                    .get(Calendar.WEEK_OF_YEAR))
                return true
        } else if (-1 == subYear && 11 == cal1.get(Calendar.MONTH)) {
            if (cal1.get(Calendar.WEEK_OF_YEAR) == cal2
                    .get(Calendar.WEEK_OF_YEAR))
                return true
        }
        return false
    }

    /**
     * Each unit helper truncates by integer division from milliseconds. 90,061,000 ms gives 90,061
     * s, 1,501 min, 25 h and then 1 day. Months and years are approximated as 30 and 365 days.
     */
    private fun toSeconds(date: Long): Long {
        return date / 1000L
    }

    private fun toMinutes(date: Long): Long {
        return toSeconds(date) / 60L
    }

    private fun toHours(date: Long): Long {
        return toMinutes(date) / 60L
    }

    private fun toDays(date: Long): Long {
        return toHours(date) / 24L
    }

    private fun toMonths(date: Long): Long {
        return toDays(date) / 30L
    }

    private fun toYears(date: Long): Long {
        return toDays(date) / 365L
    }
}
