package com.melrador.simba.tracker

import android.content.Context

import com.melrador.commonlib.CommonLibInit

/**
 * shortcut 埋点
 */
fun trackerShortcutClickEvent(eventShortcutBean: EventShortcutBean) {
    trackerShortcutClick(CommonLibInit.getApplication() as Context, eventShortcutBean)
}
