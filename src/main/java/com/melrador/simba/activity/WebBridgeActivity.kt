package com.melrador.simba.activity

/**
 * Request code used to match the file chooser's result.
 */
const val FILE_CHOOSER_RESULT_CODE = 10000
const val PAGE_PLAN_DETAIL = 2
const val PAGE_FROM_CHAT = 3
const val PAGE_FROM_WORK_ORDER = 4
const val PAGE_FROM_USER_DETAIL = 5
const val PAGE_PLAN_SELF = 6
const val PAGE_EQUITY_CAL = 7
const val PAGE_PLAN_VERSION = 8
