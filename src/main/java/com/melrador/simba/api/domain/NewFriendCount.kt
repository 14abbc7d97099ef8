/*
 * Holds a single count that is 1 when the caller passes no value.
 */
package com.melrador.simba.api.domain

class NewFriendCount(val count: Int = 1)
