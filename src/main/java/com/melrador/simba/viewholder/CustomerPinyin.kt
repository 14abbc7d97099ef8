/*
 * Item pairing a nullable text value with a nullable character.
 */
package com.melrador.simba.viewholder

class CustomerPinyin(val text: String?, val char: Char?) {
}
