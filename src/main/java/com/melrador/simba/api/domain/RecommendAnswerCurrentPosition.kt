/*
 * Holds a single integer position, fixed when the object is built.
 */
package com.melrador.simba.api.domain

class RecommendAnswerCurrentPosition(position: Int) {
    val position = position
}
