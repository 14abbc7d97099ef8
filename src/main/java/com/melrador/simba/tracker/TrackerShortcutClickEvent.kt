/*
 * Forwards a shortcut tracking bean to trackerShortcutClick.
 */
package com.melrador.simba.tracker


import com.melrador.commonlib.CommonLibInit

/**
 * shortcut 埋点
 */
fun trackerShortcutClickEvent(eventShortcutBean: EventShortcutBean) {
    // Context comes from the application, not the caller.
    trackerShortcutClick(CommonLibInit.getApplication(), eventShortcutBean)
}
