/*
 * Stand-in for com.werb.library (MoreAdapter 2.x, served by no registry): what a MultiLink is.
 */
package com.werb.library.link

interface MoreLink
