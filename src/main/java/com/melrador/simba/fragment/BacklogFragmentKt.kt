package com.melrador.simba.fragment

/**
 * 类        名：com.melrador.simba.fragment.BacklogFragmentKt
 */

const val BACKLOG_ITEM = "backlog_item"
