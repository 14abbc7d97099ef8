package com.melrador.simba.tracker


import com.melrador.commonlib.CommonLibInit

/**
 * 点击埋点
 */
fun trackerClickEvent(action: String, actionResult: String, errMsg: String? = "", isShowcustomId: Boolean = true, pageName: String = "", isSensitive: Boolean = false) {
    val eventActionBean = EventActionBean()

    eventActionBean.action = action
    eventActionBean.pageName = pageName
    eventActionBean.actionResult = actionResult
    eventActionBean.errMsg = errMsg ?: ""
    eventActionBean.isShowcustomId = isShowcustomId
    eventActionBean.isSensitive = isSensitive
    // The application object is passed in as the Context, so callers need no Context of their own.
    trackerClick(CommonLibInit.getApplication(), eventActionBean)
}
