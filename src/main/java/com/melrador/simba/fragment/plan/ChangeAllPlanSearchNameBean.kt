/*
 * Event that carries a new all-plans search keyword, which may be null.
 */
package com.melrador.simba.fragment.plan

class ChangeAllPlanSearchNameBean(val name: String?) {
}
