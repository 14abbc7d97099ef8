package com.melrador.simba.tracker

/**
 * shortcut 埋点
 */
fun trackerShortcutClickEvent(eventShortcutBean: EventShortcutBean) {
}
