/*
 * Integer codes for message menu actions and for kinds of content being sent, plus the text token
 * that stands for deleting an emoji.
 */
package com.melrador.simba.activity

const val MENU_REGER = -1
const val MENU_SELECT = 0
const val MENU_TO_RE_SEND = 1
const val MENU_COPY = 2
const val MENU_TRANSLATE = 3
const val MENU_RECOMMEND = 4
const val MENU_USER_CONFIRM = 5
const val MENU_ADD_BACKLOG = 6
const val MENU_SAVE_FILE = 7
const val MENU_SINGLE_SELECT = 8
const val MENU_MULTI_SELECT = 9

const val IMAGE_SEND = 1
const val VIDEO_SEND = 2
const val EMOJI_SEND = 3
const val PLAN_SEND = 4
const val PDF_SEND = 5
const val MIXED_SEND = 6
const val EMOJI_DELETE = "/DEL"
