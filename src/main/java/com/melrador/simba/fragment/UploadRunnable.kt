/*
 * Uploads one chat attachment as a Runnable and reports the outcome to the owning
 * MessageInputTypesFragment. Images may be compressed first, then the file goes to UploadJob, and
 * a SendPlaceholderImg event with status UPLOADING is posted after submission. On success the
 * returned URL is moved onto M_HOST, wrapped in a FunctionResult for the fragment's listener, and
 * a success tracking event is logged. Upload errors and exceptions thrown inside run both end in
 * sendResFileFailure for the same uuid.
 */
package com.melrador.simba.fragment

import android.text.format.Formatter
import com.melrador.commonlib.ex.sendPost
import com.melrador.imcore.IMClient
import com.melrador.imcore.db.LocalStatus
import com.melrador.simba.M_HOST
import com.melrador.simba.activity.FunctionResult
import com.melrador.simba.api.UploadJob
import com.melrador.simba.api.domain.FileResponse
import com.melrador.simba.api.domain.SendPlaceholderImg
import java.io.File
import kotlin.jvm.internal.Ref
import timber.log.Timber
import top.zibin.luban.Luban

/**
 * nType is a Ref.IntRef read through element, so its current value is used both when run starts
 * and when the upload callback fires.
 */
internal class UploadRunnable(
        private val nType: Ref.IntRef,
        private val file: File,
        private val uuid: String,
        private val action: String,
        private val errMsg: String,
        private val pageName: String,
        private val imagePath: String,
        private val fragment: MessageInputTypesFragment,
        private val type:Int,
        private val compress:Boolean,
        private val toImAccount:String
) : Runnable {

    override fun run() {
        try {
            // Only images are compressed before upload; results still report the original file
            val uploadFile = if (nType.element == 1) if (compress)
                // Compression applies only when nType is 1 and compress is set; ignoreBy(200)
                // tells Luban to skip files under that size, and if Luban returns no file the
                // original is uploaded instead.
                Luban.with(fragment.activity).ignoreBy(200).load(this.file).get().lastOrNull() ?: this.file
            else this.file else this.file
            UploadJob(uploadFile, "chat", uuid).submit(object : UploadJob.UploadListener {
                override fun onComplete(response: FileResponse?) {
                    Timber.d(file.toString())
                    // Type 5 reports a map of name, size and URL rather than a bare URL string,
                    // and name and size come from the original file even if a compressed copy was
                    // uploaded.
                    if (5 == nType.element) {
                        val map = HashMap<String, String>()
                        map["fileName"] = file.name
                        map["fileSize"] = file.length().toString()
                        map["url"] = replaceDomain(M_HOST, response?.fileUrl.toString())
                        fragment.listener().onResult(
                                FunctionResult(
                                        nType.element,
                                        map,
                                        uuid,
                                        file
                                )
                        )
                    } else {
                        fragment.listener().onResult(
                                FunctionResult(
                                        nType.element,
                                        replaceDomain(M_HOST, response?.fileUrl.toString()),
                                        uuid,
                                        file
                                )
                        )
                    }
                    // The tracking detail is errMsg followed by the formatted size of the original
                    // file.
                    fragment. trackerClickEventBase(
                            action,
                            "发送成功",
                            errMsg + Formatter.formatFileSize(fragment.context, file.length()),
                            pageName = pageName
                    )
                }

                override fun onError(e: Throwable) {

                    doError(e)
                    fragment.sendResFileFailure(uuid, e)
                }

                private fun doError(e: Throwable?) {
                    e?.printStackTrace()
                    fragment. trackerClickEventBase(
                            action,
                            "发送失败",
                            errMsg + Formatter.formatFileSize(fragment.context, file.length()),
                            pageName = pageName
                    )
                }
            })
            // The placeholder carries the same uuid that the result and failure paths pass on.
            sendPost(
                    SendPlaceholderImg(
                            uuid,
                            imagePath,
                            nType.element,
                            IMClient.getLoginPacket().loginname,
                            toImAccount, LocalStatus.UPLOADING
                    )
            )
        } catch (e: Throwable) {
            // This catches errors from compression, submission or posting, and reports them
            // through the same failure call as upload errors.
            e.printStackTrace()
            fragment.sendResFileFailure(uuid, e)
        }
    }

}
