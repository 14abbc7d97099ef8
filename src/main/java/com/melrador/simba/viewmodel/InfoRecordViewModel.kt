/*
 * Loads a category tree, a customer's order list and a record template from aladdinStore, each
 * inside launch with the http builder, and publishes results through MutableLiveData fields or
 * callbacks. In every call a response counts as success only when its code equals 1. Any other
 * code, or a failed call, goes to onFail, a toast, a callback message or a retry dialog.
 * getTemplate fills items with the template entries plus a trailing required content entry and
 * stores typeCode into the shared request. The two-argument saveRecord then reads both items and
 * request, so getTemplate has to run first for its type check to pass, while the six-argument
 * saveRecord validates a list the caller passes in and builds its own request.
 */
package com.melrador.simba.viewmodel

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.melrador.commonlib.ex.doWithActivity
import com.melrador.commonlib.ex.toast
import com.melrador.saasapp.R
import com.melrador.simba.api.aladdinStore
import com.melrador.simba.api.domain.CategoryTreeQueryRequest
import com.melrador.simba.api.domain.OrderListResponse
import com.melrador.simba.api.domain.OrderRequest
import com.melrador.simba.api.domain.SaveRecordRequest
import com.melrador.simba.api.domain.TypeCodeRequest
import com.melrador.simba.bean.CategoryTreeItem
import com.melrador.simba.bean.ItemValue
import com.melrador.simba.bean.PictureDto
import com.melrador.simba.bean.RecordEdit
import com.melrador.simba.bean.TypeItemValue
import com.melrador.simba.http.http
import com.melrador.simba.widget.NormalDialog
import kotlinx.coroutines.launch
import com.melrador.simba.api.domain.CategoryTreeQueryResponse
import com.melrador.simba.api.domain.TypeTemplateResponse

class InfoRecordViewModel : BaseViewModel() {

    /**
     * Receives the children of the response's root, or null when data or root is missing.
     */
    val categoryTree = MutableLiveData<ArrayList<CategoryTreeItem>>() //树形数据


    /**
     * Set to null when the order query returns a code other than 1.
     */
    val orderList = MutableLiveData<OrderListResponse>()            // 客户总 订单列表
    val customerName = MutableLiveData<String>()
    /**
     * Mixed list of TypeItemValue and RecordEdit entries; the two-argument saveRecord collects
     * TypeItemValue.value and reads the RecordEdit whose key is content.
     */
    val items = MutableLiveData<List<Any>>()

    /**
     * Shared state for the two-argument saveRecord: getTemplate sets typeCode, saveRecord sets
     * content, itemValueList and userId. Being public, it lets callers set fields such as orderId
     * directly.
     */
    var request = SaveRecordRequest(null, arrayListOf(), null, null, null)

    private var thirdPart: List<TypeItemValue>? = null  //枚举没有就 不用管

    /**
     * onFail runs both for a response code other than 1 and for a failed call; by default it does
     * nothing.
     */
    fun loadTree(categoryCode: String, onFail: () -> Unit = {}) {
        // This local request shadows the shared SaveRecordRequest field, which stays untouched.
        val request = CategoryTreeQueryRequest()
        request.categoryCode = categoryCode
        launch {
            http<CategoryTreeQueryResponse> {
                setApi(aladdinStore.queryCategoryTree(request))
                onSuccess {
                    if (it?.code == 1) {
                        categoryTree.postValue(it?.data?.root?.children)
                    } else {
                        onFail.invoke()
                    }
                }
                onFailed {
                    onFail.invoke()
                }
            }
        }

    }

    /**
     * On success the callback gets null and on a failed call it gets the failure text; for a code
     * other than 1 it is not called at all, and only a toast and a null order list follow.
     */
    fun getCustomerOrder(userId: Long?, callback: (String?) -> Unit) {
        val request = OrderRequest(null, userId)
        launch {
            http<OrderListResponse> {
                setApi(aladdinStore.queryCustomer(request))
                onSuccess {
                    if (it?.code == 1) {
                        orderList.postValue(it?.data)
                        callback.invoke(null)
                    } else {
                        it?.msg?.let {
                            toast(it)
                        }
                        // The direct assignment clears the value at once, and the post then
                        // delivers null again through the main-thread queue.
                        orderList.value = null
                        orderList.postValue(null)
                    }
                }
                onFailed {
                    callback.invoke(it)
                }
            }
        }
    }

    /**
     * Stops at the first required entry with null data and toasts its name. The first entry with
     * inputType 6 supplies the record content, and other entries with non-null data become
     * ItemValue(code, data text). On success it toasts and finishes the current activity.
     */
    fun saveRecord(
        customerId: Long?,
        customerUserUserId: Long?,
        orderId: String,
        list: ArrayList<Any>,
        pictureList: ArrayList<Any>?,
        typeCode: String
    ) {
        for (item in list) {
            if (item is TypeItemValue) {
                if (item.required == "1") {
                    if (item.data == null) {
                        toast(item.name + "不能为空")
                        return
                    }
                }
            }
        }
        (list.firstOrNull { it is TypeItemValue && it.inputType == 6 } as? TypeItemValue)?.let {
            // The text is null only when data itself is null.
            if (it.data?.toString() == null) {
                toast("请输入记录内容")
                return
            }
            val editList = arrayListOf<ItemValue>()
            for (item in list) {
                if (item is TypeItemValue && item.inputType != 6) {
                    if (item.data != null) {
                        editList.add(ItemValue(item.code, item.data.toString()))
                    }
                }
            }
            val imageList = arrayListOf<PictureDto>()
            pictureList?.forEach {
                // Keeps only PictureDto entries whose url is non-empty; other pictures are dropped
                // silently.
                if (it is PictureDto && !it.url.isNullOrEmpty()) {
                    imageList.add(it)
                }
            }
            val request =
                SaveRecordRequest(
                    it.data.toString(),
                    editList,
                    orderId,
                    imageList,
                    typeCode,
                    customerId,
                    customerUserUserId
                )
            launch {
                http<Any> {
                    setApi(aladdinStore.saveRecord(request))
                    onSuccess {
                        if (it?.code == 1) {
                            doWithActivity {
                                toast(it.getString(R.string.record_success))
                                it.finish()
                            }
                        } else {
                            it?.msg?.let {
                                toast(it)
                            }
                        }
                    }
                    onFailed {
                        toast("请求失败，请重试")
                    }
                }
            }
            // Returning here keeps the missing-content toast below from also showing after a save
            // was started.
            return
        }
        // Reached only when the list has no entry with inputType 6.
        toast("请输入记录内容")
    }

    /**
     * The callback gets an error message, or null on success, and its return value is ignored.
     * Checks run in order: type, order, content, then third-level values. No onFailed is set, so a
     * failed call never reaches the callback.
     */
    fun saveRecord(customerUserUserId: Long?, callback: (String?) -> Any?) {
        val list: ArrayList<ItemValue> = arrayListOf()
        items.value?.forEach { item ->
            if (item is TypeItemValue) {
                item.value?.let {
                    list.add(it)
                }
            }
            if (item is RecordEdit) {
                // Only the content key is read; RecordEdit entries with other keys are ignored.
                when (item.key) {
                    "content" -> {
                        request.content = item.value as String
                    }
                }
            }
        }
        if (request.typeCode == null) {
            callback.invoke("请选择项目分类")
            return
        }
        if (request.orderId == null) {
            callback.invoke("请选择订单项目")
            return
        }
        if (TextUtils.isEmpty(request.content)) {
            callback.invoke("请输入记录内容")
            return
        }
        if (thirdPart?.isNotEmpty() == true) {
            if (list.isEmpty()) {
                callback.invoke("请选择三级内容")
                return
            }
            // The number of collected values has to equal the number of thirdPart entries with
            // inputType 1. For example, three such entries but two values gives the same error as
            // an empty list.
            val count = list.size
            val countThird = thirdPart?.filter {
                it.inputType == 1
            }?.size
            if (count != countThird) {
                callback.invoke("请选择三级内容")
                return
            }
        }
        request.itemValueList = list
        request.userId = customerUserUserId
        launch {
            http<Any> {
                setApi(aladdinStore.saveRecord(request))
                onSuccess {
                    if (it?.code == 1) {
                        callback.invoke(null)
                    } else {
                        callback.invoke(it?.msg)
                    }
                }
            }
        }
    }

    /**
     * typeCode is stored on the shared request before the call, so it stays set even if the
     * template fails to load.
     */
    fun getTemplate(typeCode: String) {
        request.typeCode = typeCode
        val request = TypeCodeRequest(typeCode)
        launch {
            http<TypeTemplateResponse> {
                setApi(aladdinStore.getTemplateByTypeCode(request))
                onSuccess {
                    if (it?.code == 1) {
                        val list = arrayListOf<Any>()
                        // This synthetic entry with inputType 6 is what the six-argument
                        // saveRecord looks up as the record content. It is added after the
                        // template entries, so it always comes last.
                        val edit = TypeItemValue().apply {
                            inputType = 6
                            name = "记录内容"
                            required = "1"
                        }
                        it?.data?.let {
                            if (it.templateItemList != null) {
                                list.addAll(it.templateItemList!!)
                            }
                        }
                        list.add(edit)
                        items.postValue(list)
                    } else {
                        // Retry calls getTemplate again with the same typeCode, while cancel
                        // finishes the activity.
                        NormalDialog.showDialog(
                            "请求失败",
                            "获取详细内容失败是否重试？",
                            onSuccess = { getTemplate(typeCode) },
                            onCancel = { doWithActivity { it.finish() } })
                    }
                }
                // A failed call shows the same retry dialog as a response code other than 1.
                onFailed {
                    NormalDialog.showDialog(
                        "请求失败",
                        "获取详细内容失败是否重试？",
                        onSuccess = { getTemplate(typeCode) },
                        onCancel = { doWithActivity { it.finish() } })
                }
            }
        }
    }
}
