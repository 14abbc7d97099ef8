/*
 * Plain holder for an optional order id and a tab string that defaults to "0".
 */
package com.melrador.simba.bean

class EventOpenRecord constructor(val orderId: String? = "", val tab: String = "0")
