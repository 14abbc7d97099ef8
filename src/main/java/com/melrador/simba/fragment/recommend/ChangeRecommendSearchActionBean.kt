/*
 * Holds a tag id, a menu id and an optional type together.
 */
package com.melrador.simba.fragment.recommend

class ChangeRecommendSearchActionBean(val tagId: String, val menuId: String, val type: String?) {
}
