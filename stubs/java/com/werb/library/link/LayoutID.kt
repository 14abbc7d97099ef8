/*
 * Stand-in for com.werb.library (MoreAdapter 2.x, served by no registry): names the layout a
 * view holder inflates.
 */
package com.werb.library.link

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class LayoutID(val layoutId: Int)
