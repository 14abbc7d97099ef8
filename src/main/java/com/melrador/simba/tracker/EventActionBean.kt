/*
 * Mutable data holder for an action event's fields, where every constructor parameter has a
 * default so callers may pass only some.
 */
package com.melrador.simba.tracker

/**
 * isShowcustomId defaults to true and isSensitive to false; customId and customName alone accept
 * null.
 */
class EventActionBean(
    var action: String = "",
    var pageName: String = "",
    var actionResult: String = "",
    var errMsg: String = "",
    var isShowcustomId: Boolean = true,
    var customId: String? = "",
    var customName: String? = "",
    var isSensitive: Boolean = false
)
