/*
 * Holds a record count, which is nullable and defaults to 0.
 */
package com.melrador.simba.viewholder

data class OrderRecordBean(var recordCount: Int? = 0)
