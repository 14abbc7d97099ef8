package com.melrador.simba.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

object DateUtil {

    /**
     * Parses in the default zone, then subtracts the zone and DST offsets in force at that
     * instant, so the local fields show the UTC wall time. Unparseable input gives null.
     */
    fun localToUTC(localTime: String): Date? {

        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        var temp: Date? = null

        try {
            temp = format.parse(localTime)
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        val cal = Calendar.getInstance()
        cal.timeInMillis = temp?.time ?: return null

        // 2、取得时间偏移量：

        val zoneOffset = cal.get(Calendar.ZONE_OFFSET)

        // 3、取得夏令时差：

        val dstOffset = cal.get(Calendar.DST_OFFSET)

        // 4、从本地时间里扣除这些差量，即可以取得UTC时间：

        cal.add(Calendar.MILLISECOND, -(zoneOffset + dstOffset))

        return Date(cal.timeInMillis)
    }

    /**
     * The input is read as UTC. Formatting and reparsing in the default zone keeps the same
     * instant at whole-second precision.
     */
    fun utcToLocal(utcTime: String): Date? {
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        format.timeZone = TimeZone.getTimeZone("UTC")
        var temp: Date? = null
        try {
            temp = format.parse(utcTime)
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        //use default zone
        format.timeZone = TimeZone.getDefault()
        val date: String = format.format(temp?.time ?: return null)
        try {
            temp = format.parse(date)
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        return temp
    }

}
