package com.melrador.im.activity

/**
 * 获取用户信息: the chat whose colleague info fetchUserInfo loads; its title actions open that
 * colleague's detail page or phone dialog.
 */
internal class ChatActivityLoadUserInfo(val activity: ChatActivity)
