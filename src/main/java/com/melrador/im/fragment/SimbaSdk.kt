package com.melrador.im.fragment

import android.content.Context
import com.melrador.commonlib.CommonLibInit

/**
 * 聊天组件取应用上下文的入口
 */
object SimbaSdk {
    @JvmStatic
    fun getContext(): Context = CommonLibInit.application
}
