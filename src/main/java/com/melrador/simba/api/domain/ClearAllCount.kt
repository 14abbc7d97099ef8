package com.melrador.simba.api.domain

/**
 *@描述: 清除所有未读消息的事件类
 */
class ClearAllCount
