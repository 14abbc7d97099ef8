package com.melrador.simba.activity

/**
 * desc   : 点击推荐问题时的项目来源
 */
const val FROM_RECOMMEND_ANSWER = 0 //推荐问题列表（卡片消息）
/**
 * Each source needs its own distinct value from 0 to 4.
 */
const val FROM_RECENT_RECOMMEND = 1 //最近推荐
const val FROM_RECOMMEND_WORD = 2   //推荐话术
const val FROM_RECOMMEND_WORD_PRECISE = 3   //推荐话术-精准推荐
const val FROM_RECOMMEND_WORD_FUZZY = 4   //推荐话术-模糊推荐
