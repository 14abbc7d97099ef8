/*
 * Event that carries the all-plans filter indices to AllPlanListFrg.
 */
package com.melrador.simba.fragment.plan

class ChangeAllPlanBean(val from: Boolean = true, val price: Int, val style: Int, val room: Int, val size: Int) {


}
