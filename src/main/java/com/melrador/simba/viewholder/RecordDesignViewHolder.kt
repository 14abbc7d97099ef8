/*
 * Binds a record-form row that edits its value through an editable spinner, on top of
 * BaseRecordViewHolder's binding. For valueType 1 it fetches the designer list on an IO coroutine
 * and fills the spinner. Picking an item writes "userId-designerName" into data.data. Any fetch
 * failure or empty result opens a dialog whose cancel action retries the load and whose confirm
 * action finishes the host Activity.
 */
package com.melrador.simba.viewholder

import android.app.Activity
import android.view.View
import com.melrador.commonlib.ex.toPx
import com.melrador.commonlib.ex.toSafe
import com.melrador.saasapp.R
import com.melrador.simba.api.aladdinStore
import com.melrador.simba.api.domain.BaseResponse
import com.melrador.simba.bean.DesignerBean
import com.melrador.simba.bean.TypeItemValue
import com.melrador.simba.http.http
import com.melrador.simba.widget.MyEditSpinner
import com.melrador.simba.widget.NormalDialog
import com.werb.library.link.LayoutID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

@LayoutID(layoutId = R.layout.item_record_design_type)
class RecordDesignViewHolder(
    values: Map<String, Any>,
    containerView: View
) : BaseRecordViewHolder(values, containerView) {

    override fun bindData(data: TypeItemValue, payloads: List<Any>) {
        // The base binding runs first; this class only adds the spinner behaviour.
        super.bindData(data, payloads)
        containerView.findViewById<MyEditSpinner>(R.id.item_record_design).editText.apply {
            layoutParams.apply {
                // The edit field height is set from 50 converted by toPx and written back so the
                // new params apply.
                height = 50f.toPx()
            }.let {
                layoutParams = it
            }
        }

        // Text typed without choosing an item is wiped on focus loss, because only an item click
        // sets data.data.
        containerView.findViewById<MyEditSpinner>(R.id.item_record_design).editText
            .setOnFocusChangeListener { _, hasFocus ->
                if (!hasFocus && data.data == null) {
                    containerView.findViewById<MyEditSpinner>(R.id.item_record_design).editText.setText(null)
                }
            }

        // Only valueType 1 triggers a load; any other type keeps just the base binding.
        when (data.valueType) {
            1 -> { // 设计师
                loadDesignList(data)
            }
        }
    }

    private fun loadDesignList(data: TypeItemValue) {
        // The list is requested again on every bind, in GlobalScope, so the request is not
        // cancelled with the view.
        GlobalScope.launch(Dispatchers.IO) {
            http<ArrayList<DesignerBean>> {
                api = aladdinStore.getDesignerList()
                onSuccess { it: BaseResponse<ArrayList<DesignerBean>>? ->
                    val list = it?.data
                    if (list != null && list.isNotEmpty()) {
                        // Each designer's tempName is filled from designerName, with toSafe
                        // covering null. The same objects are returned by map.
                        containerView.findViewById<MyEditSpinner>(R.id.item_record_design).setItemData(list.map {
                            it.tempName = it.designerName.toSafe()
                            it
                        })
                        containerView.findViewById<MyEditSpinner>(R.id.item_record_design).setOnItemClickListener { _, _, position, _, item ->
                            if (position == -1) {
                                data.data = null
                            } else {
                                data.data = "${item.userId}-${item.designerName}"
                            }
                        }
                    } else {
                        // A null or empty list is treated the same as a failed request.
                        showErrorDialog(data)
                    }
                }
                onFailed {
                    showErrorDialog(data)
                }
            }
        }
    }

    /**
     * The cancel callback retries the load. The confirm callback closes the screen, and only if
     * the view's context is an Activity.
     */
    fun showErrorDialog(data: TypeItemValue) {
        NormalDialog.showDialog("获取设计师失败", "是否重试？",
            onCancel = {
                loadDesignList(data)
            }, onSuccess = {
                if (containerView.context is Activity) {
                    (containerView.context as Activity).finish()
                }
            })
    }
}
