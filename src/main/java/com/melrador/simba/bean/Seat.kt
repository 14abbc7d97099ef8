/*
 * Ties each of three Seat constants to an integer code, 1 through 3.
 */
package com.melrador.simba.bean

enum class Seat(var value: Int) {
    SEAT_STATUS(1),

    SEAT_MESSAGE(2),

    SEAT_USER_INFO(3)
}
