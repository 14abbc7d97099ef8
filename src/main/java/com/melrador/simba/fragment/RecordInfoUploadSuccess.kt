/*
 * Success callback for the helper-image upload. It hides the loading indicator, turns each
 * returned file into a picture entry with its name and URL, saves the record with that list, and
 * logs a tracking event naming the order and the chosen record type.
 */
package com.melrador.simba.fragment

import android.widget.TextView
import com.melrador.commonlib.ex.toSafe
import com.melrador.commonlib.utils.LogUtils
import com.melrador.saasapp.R
import com.melrador.simba.api.FileDsl
import com.melrador.simba.api.domain.FileResponse
import com.melrador.simba.bean.PictureDto
import com.melrador.simba.ex.dismissLoading

class RecordInfoUploadSuccess(private val it: RecordInfoUploadTask, private val dsl: FileDsl) : (List<FileResponse>?) -> Unit {
    override fun invoke(list: List<FileResponse>?) {
        try {
            dismissLoading()
            // A null response gives an empty list, so the record is still saved without pictures.
            val storeInfoDtoList = arrayListOf<Any>().apply {
                list?.forEach {
                    it?.fileId
                    add(PictureDto(it?.file?.name, "picture", it?.fileUrl))
                }
            }
            it.fragment.run {
                saveRecord(storeInfoDtoList)
                trackerClickEventBase(action = "上传辅助图片", actionResult = "上传成功", errMsg = "订单号：${order?.orderNum.toSafe()}，选择的记录" + mView.findViewById<TextView>(R.id.info_type).text, pageName = "填写记录页")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtils.httpLog("----->" + ("辅助图片上传Exception 失败：" + e))
        }
    }

}
