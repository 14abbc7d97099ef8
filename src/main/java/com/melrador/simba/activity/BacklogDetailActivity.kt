package com.melrador.simba.activity

/**
 * These are the backlog menu action ids, and each value must stay unique.
 */
const val MENU_BACKLOG_COPY = 1 //复制单号
const val MENU_CANCEL_FINISH = 2 //取消完成
const val MENU_CANCEL_BACKLOG = 3//取消待办
const val MENU_EDIT_TO_CHANGE = 4//编辑为改单
const val MENU_HANDLE_FINISH = 5//处理完成
