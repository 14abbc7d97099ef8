/*
 * Holds a button's label, which defaults to a fixed caption, and an id.
 */
package com.melrador.simba.viewholder

class ButtonItem(
        val text: String = "发送",
        val id: String = ""
)
