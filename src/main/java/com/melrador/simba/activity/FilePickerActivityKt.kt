/*
 * Formats byte counts as readable text. getPrintSize hands the work to Android's Formatter.
 * getSize picks a unit from the number's decimal digit count, then divides by a power of 1024 and
 * rounds to at most two decimals.
 */
@file:JvmName("FilePickerActivityKt")

package com.melrador.simba.activity

import android.content.Context
import android.text.format.Formatter

import java.text.DecimalFormat

import kotlin.math.floor
import kotlin.math.pow

fun getPrintSize(context: Context, size: Long): String {
    return Formatter.formatFileSize(context, size)

}

fun getSize(num: Long): String {

    val ESP = 1024.0

    val bUnit = "B"

    val kUnit = "kB"

    val mUnit = "MB"

    val gUnit = "GB"

    val tUnit = "TB"

    val pUnit = "PB"

    val eUnit = "EB"

    val zUnit = "ZB"

    val yUnit = "YB"

    val formatStrings = arrayOf(bUnit, kUnit, mUnit, gUnit, tUnit, pUnit, eUnit, zUnit, yUnit)

    // For 1536, the four digits give (4-1)/3 = 1, which selects "kB", and 1536/1024 = 1.5 prints
    // as "1.5 kB". For 1000, the same unit gives "0.98 kB".
    val units = floor((num.toString().length - 1) / 3.0).toInt()

    return DecimalFormat("###.## " + formatStrings[units]).format(num / ESP.pow(units.toDouble()))

}
