/*
 * Holds one nullable text string and adds no validation or other behavior.
 */
package com.melrador.simba.api.domain

class OnSetUserNick(val text: String?)
