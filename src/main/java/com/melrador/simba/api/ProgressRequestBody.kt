package com.melrador.simba.api

import java.io.File
import java.io.IOException

import okhttp3.MediaType
import okhttp3.RequestBody

import okio.Buffer
import okio.BufferedSink
import okio.ForwardingSink
import okio.Okio
import okio.Sink

/**
 * Wraps another RequestBody and reports upload progress to the listener as the bytes are written.
 */
class ProgressRequestBody : RequestBody {
    private var bufferedSink: BufferedSink? = null
    private var requestBody: RequestBody
    private var listener: ProgressRequestListener?

    /**
     * 构造参数
     *
     * @param file     文件
     * @param progressListener 进度监听器
     */
    constructor(file: File?, progressListener: ProgressRequestListener) {
        // The file body is typed multipart/form-data whatever the file holds.
        requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file)
        this.listener = progressListener
    }

    /**
     * 构造参数
     *
     * @param requestBody 文件类型
     * @param progressListener    进度监听器
     */
    constructor(requestBody: RequestBody, progressListener: ProgressRequestListener) {
        this.requestBody = requestBody
        this.listener = progressListener
    }

    override fun contentType(): MediaType? {
        return requestBody.contentType()
    }

    @Throws(IOException::class)
    override fun contentLength(): Long {
        return requestBody.contentLength()
    }

    override fun writeTo(sink: BufferedSink) {
        // Any failure while writing is caught by runCatching and passed on to OkHttp.
        runCatching {
            // A new counting sink is built on each write so it wraps the sink given for this call.
            bufferedSink = Okio.buffer(sink(sink))
            requestBody.writeTo(bufferedSink!!)
            // Flush is needed so bytes held in the buffered wrapper reach the real sink.
            bufferedSink?.flush()
        }.getOrThrow()

    }

    /**
     * 调用实际请求体的contentLength()方法，
     * 把当前的写入长度bytesWritten和总长度contentLength()传给ProgressRequestListener
     *
     * @param sink sink
     * @return Sink
     */
    private fun sink(sink: Sink): Sink {
        return object : ForwardingSink(sink) {
            var bytesWritten: Long = 0 //累计写入字节数
            var contentLength: Long = 0 //获得contentLength的值，后续不再调用
            override fun write(source: Buffer, byteCount: Long) {
                runCatching {
                    super.write(source, byteCount)
                    // The total is fetched on the first chunk. It is fetched again only while it
                    // still reads 0.
                    if (contentLength == 0L) {
                        //获得contentLength的值，后续不再调用
                        contentLength = this@ProgressRequestBody.contentLength()
                    }
                    // Counts are updated only after super.write succeeds. For a 1000-byte body
                    // written as two 500-byte chunks, this gives onProgress(500, 1000) and then
                    // onProgress(1000, 1000).
                    bytesWritten += byteCount
                    listener?.onProgress(
                        bytesWritten,
                        contentLength
                    )
                    listener?.onByteCount(byteCount)
                }.getOrThrow()
            }
        }
    }
}
