/*
 * Event data holding a DNA search keyword, which may be null.
 */
package com.melrador.simba.fragment.plan

class ChangeDnaSearchNameBean(val name: String?) {

}
