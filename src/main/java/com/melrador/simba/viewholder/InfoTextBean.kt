/*
 * Holds one read-only string, text, and has no other behaviour.
 */
package com.melrador.simba.viewholder

class InfoTextBean(val text: String)
