/*
 * Wraps one content string, which is null when no argument is given.
 */
package com.melrador.simba.bean

class BacklogSysMsg(
        val content: String? = null
)
