/*
 * Coroutine task that offers order selection. If the order fragment has arguments, it builds a
 * bottom dialog with an order prompt, wires the pick handler and the hook that adds the order
 * fragment, and shows the dialog; otherwise it only sets hasShow.
 */
package com.melrador.simba.fragment

import com.melrador.commonlib.ex.showSafeX
import kotlinx.coroutines.CoroutineScope

class RecordInfoSelectProjectTask(val fragment: RecordInfoFragment) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        fragment.apply {
            if (recordOrder.arguments != null) {
                val frg = BottomDialog.getInstance("请选择订单")
                recordOrder.onOrderSelect = RecordInfoSelectOrderAction(this@RecordInfoSelectProjectTask, frg)
                frg.onCreateView = RecordInfoAddOrderFragment(this@RecordInfoSelectProjectTask)
                frg.showSafeX(childFragmentManager)
            } else hasShow = true
        }
    }
}
