/*
 * Uploads one local file to the file store. Files over 10 MiB are split into parts for a
 * breakpoint upload, and smaller files go in a single multipart request with a Base64 MD5 of their
 * content. submit runs the job on an IO coroutine, limits concurrent jobs with a semaphore of
 * three permits shared by the whole process, refreshes a database timestamp every second while the
 * upload runs, and reports the outcome through an UploadListener. uploadFiles turns the network
 * calls into one suspending result. current, total and lastSentPercent turn per-chunk byte counts
 * into whole-file progress events posted with sendPost.
 */
package com.melrador.simba.api

import com.blankj.utilcode.util.FileUtils
import com.google.gson.Gson
import com.melrador.commonlib.ex.sendPost
import com.melrador.commonlib.ex.toSafe
import com.melrador.commonlib.utils.LogUtils
import com.melrador.imcore.db.DBHelper
import com.melrador.imcore.db.IMDataBase
import com.melrador.simba.api.domain.BaseResponse
import com.melrador.simba.api.domain.BreakPointUploadCreateRequest
import com.melrador.simba.api.domain.BreakPointUploadQueryRequest
import com.melrador.simba.api.domain.FileResponse
import com.melrador.simba.ex.launchIO
import com.melrador.simba.tracker.EventOnProgress
import com.melrador.simba.update.BinaryUtil
import com.melrador.simba.update.DigestUtils
import kotlinx.coroutines.delay
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.await
import timber.log.Timber
import java.io.File
import java.io.FileInputStream
import java.util.concurrent.ExecutorService
import java.util.concurrent.Semaphore
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class UploadJob(
    val file: File,
    private val scene: String,
    private val id: String,
) {
    companion object {
        /**
         * Part length passed to getSplitFile on the split path: 50 * 1024 * 1024 = 52428800 bytes.
         */
        const val FILE_SIZE = 50 * 1024 * 1024L

        /**
         * Only files strictly longer than 10485760 bytes are split, so a file of exactly 10 MiB
         * takes the single-request path.
         */
        const val SPLIT_MIN_FILE_SIZE = 10 * 1024 * 1024L

        // 限制同时进行的上传任务数
        private val semaphore = Semaphore(3)

        /**
         * Created on first access. With no core threads, an unbounded maximum and a
         * SynchronousQueue, each task runs on an idle thread or a new one, and idle threads end
         * after 60 seconds.
         */
        val executorService: ExecutorService by lazy {
            ThreadPoolExecutor(
                0, Integer.MAX_VALUE,
                60L, TimeUnit.SECONDS,
                SynchronousQueue(),
                ThreadFactory { run -> Thread(run, "UploadJob") }
            )
        }

        /**
         * When no thread is blocked waiting for a permit, one statement sets every chatBody row
         * whose localStatus is 6 to -2. hasQueuedThreads only counts threads blocked in acquire,
         * so jobs that still hold permits do not prevent the update.
         */
        fun checkEnd() {
            if (!semaphore.hasQueuedThreads()) {
                DBHelper.getInstance()
                    .getWritableDatabase()
                    .execSQL(
                        "update chatBody set localStatus = -2 where localStatus = 6"
                    )
            }
        }
    }

    /**
     * submit calls onComplete with the response data, which may be null, or calls onError with the
     * Throwable that stopped the job.
     */
    interface UploadListener {
        fun onError(e: Throwable)

        fun onComplete(result: FileResponse?)
    }

    /**
     * The highest whole percent already posted. uploadFiles resets it to 0, and an event is sent
     * only when the truncated percentage rises above it.
     */
    private var lastSentPercent = 0

    /**
     * Bytes reported as written so far, summed across all parts of a split upload.
     */
    private var current = AtomicLong(0L)

    private var total = AtomicLong(0L)

    /**
     * Each call gets its own Mutex, used only as a running flag. It stays locked from the start
     * until success or failure, which keeps the heartbeat loop going.
     */
    fun submit(callback: UploadListener) {
        launchIO {
            val mutex = Mutex()
            mutex.lock(callback)
            // 上传期间每秒刷新一次记录的更新时间
            launchIO {
                // The lock is checked before each one-second delay, so one more timestamp write
                // can follow the unlock.
                while (mutex.isLocked) {
                    delay(1000L)
                    IMDataBase.updateTimeByClientId(id, System.currentTimeMillis())
                }
            }
            try {
                // Blocks this IO thread until a permit is free. A fourth job waits here while its
                // heartbeat keeps refreshing the timestamp.
                semaphore.acquire()
                LogUtils.httpLog("----->" + "task" + callback.toString() + " is run start ")
                val baseResponse = uploadFiles()
                callback.onComplete(baseResponse.data)
                LogUtils.httpLog("----->" + "task" + callback.toString() + " is run end")
                IMDataBase.updateTimeByClientId(id)
                mutex.unlock(callback)
                semaphore.release()
                // Called after release, so this job no longer holds a permit when the waiting
                // threads are checked.
                checkEnd()
            } catch (e: Throwable) {
                // Releasing the permit and the mutex before onError lets waiting jobs proceed and
                // stops the heartbeat.
                semaphore.release()
                mutex.unlock(callback)
                LogUtils.httpLog("----->" + "task" + callback.toString() + " is run error")
                callback.onError(e)
                checkEnd()
            }
        }
    }

    /**
     * The work runs in a separately launched IO coroutine, which resumes the continuation once,
     * either with the server response or with the exception caught below.
     */
    suspend fun uploadFiles(): BaseResponse<FileResponse> = suspendCancellableCoroutine { continuation ->
        launchIO {
            // Holds the part files from getSplitFile, so that both the success path and the catch
            // block can delete them.
            val temps = mutableListOf<File>()
            try {
                lastSentPercent = 0
                val contentLength = file.length()
                total.set(contentLength)
                // 大文件分片断点上传
                if (contentLength > SPLIT_MIN_FILE_SIZE) {
                    getSplitFile(file, FILE_SIZE, temps)
                    // With no parts, partCount is 0 and the division below throws
                    // ArithmeticException, which the catch block passes to the caller.
                    val partCount: Long = temps.size.toLong()
                    Timber.d("upload init => %s", partCount)
                    // Average part length: the file length divided by the part count. Splitting
                    // 120 MiB (125829120 bytes) into 3 parts gives 41943040. partNumber carries the
                    // part count, not bytes.
                    val partSize = contentLength / partCount
                    val fileName: String = file.name
                    val breakPointUploadCreateRequest = BreakPointUploadCreateRequest(
                        originalFileName = fileName,
                        partNumber = partCount,
                        partSize = partSize,
                        sceneName = scene
                    )
                    Timber.d("upload temps => %s", Gson().toJson(temps))
                    // The block's value is the uploadInfoQuery response, which resumes the caller.
                    total.get().let {
                        // The server must answer with code 200 and a non-empty uploadId. Otherwise
                        // a RuntimeException carrying the server message, or a fixed fallback
                        // text, ends the upload.
                        val createResponse = fileStore.createBreakpointUpload(breakPointUploadCreateRequest)
                        if (200 != createResponse.code) {
                            val message = if (createResponse.msg.isNullOrEmpty()) "上传接口异常" else createResponse.msg
                            throw RuntimeException(message);
                        }
                        val uploadId = createResponse.data?.uploadId
                        if (uploadId.isNullOrEmpty()) {
                            throw RuntimeException("上传接口异常");
                        }
                        // Parts are sent one after another, because each iteration suspends on
                        // await before the next one starts. num is 1-based.
                        val response = temps.mapIndexed { index, file ->
                            val num = index + 1
                            val part = "multipartFile"
                            // Every part is sent with media type image/jpeg, whatever the file
                            // contains.
                            val fileRequestBody = RequestBody.create(MediaType.parse("image/jpeg"), file);
                            val requestBody = ProgressRequestBody(
                                fileRequestBody,
                                object : ProgressRequestListener {
                                    override fun onProgress(bytesWritten: Long, contentLength: Long) {
                                    }

                                    override fun onByteCount(byteCount: Long) {
                                        current.set(byteCount + current.get())
                                        // Percent of the whole file, truncated. With total
                                        // 125829120 and current 62914560 this gives 50, and an
                                        // event is posted only if lastSentPercent was below 50.
                                        val progress = (current.get() * 1.0f / total.get() * 100).toInt()
                                        if (progress > lastSentPercent) {
                                            lastSentPercent = progress
                                            sendPost(
                                                EventOnProgress(
                                                    id,
                                                    current.get(),
                                                    total.get(),
                                                    lastSentPercent,
                                                )
                                            )
                                        }
                                    }
                                })
                            // Each part is labelled with the original file's name, not the part
                            // file's name, passed through toSafe and encodeHeadInfo.
                            val multipartFile: MultipartBody.Part = MultipartBody.Part.createFormData(
                                part, encodeHeadInfo(this@UploadJob.file.name.toSafe()), requestBody
                            )
                            fileStore.partUpload(multipartFile, num, uploadId).await()
                        }
                        // Part files are deleted here only after every part has uploaded. On
                        // failure the catch block deletes them instead.
                        temps.forEach {
                            FileUtils.delete(it)
                        }
                        val breakPointUploadQueryRequest = BreakPointUploadQueryRequest(uploadId)
                        fileStore.uploadInfoQuery(breakPointUploadQueryRequest)
                    }.let {
                        continuation.resume(it)
                    }
                } else {
                    val fileName: String = file.name
                    val part = "multipartFile"
                    val fileRequestBody = RequestBody.create(MediaType.parse("image/jpeg"), file);
                    val requestBody = ProgressRequestBody(
                        fileRequestBody,
                        object : ProgressRequestListener {
                            override fun onProgress(bytesWritten: Long, contentLength: Long) {}

                            override fun onByteCount(byteCount: Long) {
                                current.set(byteCount + current.get())
                                val progress = (current.get() * 1.0f / total.get() * 100).toInt()
                                if (progress > lastSentPercent) {
                                    lastSentPercent = progress
                                    sendPost(
                                        EventOnProgress(
                                            id,
                                            current.get(),
                                            total.get(),
                                            lastSentPercent,
                                        )
                                    )
                                }
                            }
                        })
                    val multipartFile = MultipartBody.Part.createFormData(part, encodeHeadInfo(fileName.toSafe()), requestBody);
                    val fileBizCode = RequestBody.create(MediaType.parse("multipart/form-data"), scene)
                    // The MD5 digest of the whole file content, Base64-encoded. It reads the file
                    // separately from the upload body, and the scene and digest travel as text
                    // parts of the same request.
                    val fileBase64Md5 = RequestBody.create(
                        MediaType.parse("multipart/form-data"),
                        BinaryUtil.toBase64String(DigestUtils.md5(FileInputStream(file)))
                    );
                    fileStore.postFile(
                        file = multipartFile,
                        sceneName = fileBizCode,
                        contentMD5 = fileBase64Md5,
                    ).also {
                        val data = it.data
                        // The single-request path resumes with the postFile response as it is,
                        // without checking its code here.
                        continuation.resume(it)
                    }
                }
            } catch (e: Throwable) {
                // Part files are removed on any failure, and the caller resumes with the exception
                // so submit reaches its error path.
                temps.forEach {
                    FileUtils.delete(it)
                }
                continuation.resumeWithException(e)
            }
        }
    }
}
