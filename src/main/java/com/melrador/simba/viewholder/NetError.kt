/*
 * Marker type whose instance stands for a network-error list item.
 */
package com.melrador.simba.viewholder

class NetError
