/*
 * Top-level session-type codes as Ints, plus one session ID kept as a String.
 */
package com.melrador.simba.bean

const val SESSION_TYPE_GROUP = 1
const val SESSION_TYPE_PERSON = 2
const val SESSION_TYPE_INNER = 4

const val SESSION_TYPE_GROUP_NEW = 5
const val SESSION_TYPE_SYSTEM_ID = "-10000"

const val SESSION_TYPE_SYSTEM = 6
