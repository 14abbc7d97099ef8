/*
 * Two send directions, each with a number and a private label.
 */
package com.melrador.simba.service.im.packets

enum class SendDirectEnum(val number: Int?, private val text: String) {

    FORWARD(0, "正向"),
    OPPOSITE(1, "反向");
}
