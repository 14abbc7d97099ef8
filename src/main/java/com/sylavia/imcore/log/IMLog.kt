/*
 * Sets up IM logging and uploads log files on demand. init records the environment and callback,
 * switches file logging on or off with a ten-day retention, and subscribes to command events so
 * that every received command triggers upLoadLogs. upLoadLogs runs on the IO dispatcher. It tries
 * to copy each file in the log directory under a timestamped, login-tagged name, posts the copies,
 * passes the result to the callback and then deletes the copies.
 */
package com.sylavia.imcore.log

import android.app.Application
import com.sylavia.imcore.log.bean.FileResponse
import com.sylavia.imcore.log.http.postFile
import com.melrador.imcore.IMCallBack
import com.melrador.imcore.IMClient
import com.melrador.imcore.MsgServiceObserver
import com.melrador.imcore.impacket.packets.CmdResponse
import com.melrador.imcore.log.Log
import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object IMLog {

    /**
     * Stays SIT until init assigns the caller's value.
     */
    internal var env: ENV = ENV.SIT

    private var onLogCommit: ((List<FileResponse?>?) -> Unit)? = {}

    @JvmOverloads
    fun init(
        application: Application,
        env: ENV,
        isOpen: Boolean = true,
        onLogCommit: ((List<FileResponse?>?) -> Unit)? = {}
    ) {
        this.env = env
        this.onLogCommit = onLogCommit
        // Hands this package's ILog adapter to Log.addLogObj, so IM log calls go through it.
        Log.addLogObj(LogUtils)
        val config = com.melrador.sdk.android.core.utils.LogUtils.getConfig()
        config.log2FileSwitch = isOpen
        // Sets the retention period for log files to ten days.
        config.saveDays = 10
        IMClient.getService(MsgServiceObserver::class.java)
            .onCmdCallBack(object : IMCallBack<CmdResponse> {
                //收到指令后上传日志
                override fun onEvent(t: CmdResponse?) {
                    // Uses the callback that was passed to init, captured when the listener was
                    // created.
                    upLoadLogs(onLogCommit)
                }
            }, true)
    }

    /**
     * The callback may be null; it is only invoked through a safe call, so null means no
     * notification.
     */
    fun upLoadLogs(onLogCommit: ((List<FileResponse?>?) -> Unit)? = {}) {
        //上传日志文件
        GlobalScope.launch(Dispatchers.IO) {
            // listFiles returns null when the path is not a readable directory; both null and an
            // empty list take the else branch.
            val files = File(com.melrador.sdk.android.core.utils.LogUtils.getConfig().dir).listFiles()?.toMutableList()
            //取到日志文件cache列表
            if (files != null && files.isNotEmpty()) {
                //复制日志文件，文件名加上时间和登录名
                val fileList = ArrayList<File>()
                files.forEach {
                    // The target name follows the pattern
                    // dir/yyyy-MM-dd_HH:mm:ss_loginname_originalName, in the same directory as the
                    // source file.
                    val newFile = File(
                        com.melrador.sdk.android.core.utils.LogUtils.getConfig().dir + "/" + SimpleDateFormat(
                            "yyyy-MM-dd_HH:mm:ss",
                            Locale.CHINA
                        ).format(Date()) + "_" + IMClient.getLoginPacket().loginname + "_" + it.name
                    )
                    // copyTo does not overwrite. If the target name already exists, for example
                    // from a second pass in the same second under the same login, it throws and
                    // that file is skipped in this pass.
                    try {
                        val file = it.copyTo(newFile)
                        fileList.add(file)
                    } catch (e: Exception) {
                        com.melrador.sdk.android.core.utils.LogUtils.d("copy failed, e = $e")
                    }
                    // Logs the source path whether or not the copy succeeded.
                    com.melrador.sdk.android.core.utils.LogUtils.d("path = " + it.absolutePath)
                }
                //上传日志，并回调请求结果
                postFile {
                    // Only copies that succeeded are uploaded; the original files are left in
                    // place for later passes.
                    this.fileList = fileList
                    onSuccess {
                        //返回fileUrl
                        onLogCommit?.invoke(it)
                        try {
                            // Removes only the uploaded copies. Any delete error is swallowed, so
                            // the success callback has already run.
                            fileList.forEach { it.delete() }
                        } catch (e: Exception) {
                            //删除失败时忽略
                        }
                        // The response list and its entries may be null, so each URL is read
                        // through safe calls.
                        it?.forEach {
                            com.melrador.sdk.android.core.utils.LogUtils.file("日志文件上传成功，URL= ${it?.fileUrl}")
                            com.melrador.sdk.android.core.utils.LogUtils.d("日志文件上传成功，URL= ${it?.fileUrl}")
                        }
                    }
                    onFailed {
                        com.melrador.sdk.android.core.utils.LogUtils.file("日志文件上传失败，e = $it")
                        com.melrador.sdk.android.core.utils.LogUtils.d("日志文件上传失败，e = $it")
                        // Copies are deleted on failure too, so a retry makes fresh copies from
                        // the originals.
                        fileList.forEach { it.delete() }
                    }
                }
            } else com.melrador.sdk.android.core.utils.LogUtils.d("未找到日志文件")
        }
    }

}
