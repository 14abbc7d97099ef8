/*
 * Provides a shared base for record-entry rows. It fills a name label and shows a required marker
 * only when the item's required flag is "1". It also routes click tracking with a page name taken
 * from the concrete subclass when none is given.
 */
package com.melrador.simba.viewholder

import android.view.View
import android.widget.TextView

import com.melrador.commonlib.ex.hide
import com.melrador.commonlib.ex.show
import com.melrador.commonlib.ex.toSafe
import com.melrador.saasapp.R
import com.melrador.simba.bean.TypeItemValue
import com.melrador.simba.tracker.ActivityNameEnum
import com.melrador.simba.tracker.trackerClickEvent
import com.werb.library.MoreViewHolder

/**
 *@Description： 不摆设信息录入BaseViewHolder
 */

open class BaseRecordViewHolder(values: Map<String, Any?>, containerView: View) : MoreViewHolder<TypeItemValue>(values, containerView) {

    override fun bindData(data: TypeItemValue, payloads: List<Any>) {
         // Both lookups may return null when a subclass layout lacks these ids, and the safe calls
         // below then skip them.
         val recordName = containerView.findViewById<TextView>(R.id.record_name)
         val recordRequired = containerView.findViewById<TextView>(R.id.record_required)

        recordName?.text = data.name.toSafe()
        // Only the exact string "1" shows the marker; null or any other value hides it.
        if (data.required == "1") {
            recordRequired?.show()
        } else {
            recordRequired?.hide()
        }
    }

    /**
     * An empty pageName is replaced by the ActivityNameEnum entry looked up from the runtime
     * subclass's simple name, so each subclass reports its own page.
     */
    fun trackerClickEventBase(action: String, actionResult: String, errMsg: String = "", isShowcustomId: Boolean = true, pageName: String = "", isSensitive: Boolean = false) {
        if (pageName.isEmpty()) {
            trackerClickEvent(action, actionResult, errMsg, isShowcustomId, ActivityNameEnum.getPageName(this::class.java.simpleName).pageName, isSensitive)
        } else {
            trackerClickEvent(action, actionResult, errMsg, isShowcustomId, pageName, isSensitive)
        }

    }
}
