/*
 * Holds the "type" argument value that selects RecordHistoryFrg's first tracking label.
 */
package com.melrador.simba.fragment

const val RecordHistoryFrom=1
