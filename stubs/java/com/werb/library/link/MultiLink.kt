/*
 * Stand-in for com.werb.library (MoreAdapter 2.x, served by no registry): picks the holder type
 * for each item of type T.
 */
package com.werb.library.link

abstract class MultiLink<T> : MoreLink {
    abstract fun link(data: T): RegisterItem
}
