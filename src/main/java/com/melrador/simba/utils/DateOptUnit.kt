package com.melrador.simba.utils

import java.util.Calendar

enum class DateOptUnit {
    YEAR, MONTH, DATE;

    /**
     * Maps to a Calendar field constant. DATE becomes DAY_OF_MONTH, and YEAR falls through to the
     * final return.
     */
    fun parseType(): Int {
        when (this) {
            MONTH -> return Calendar.MONTH
            DATE -> return Calendar.DAY_OF_MONTH
        }
        return Calendar.YEAR
    }
}
