/*
 * Uploads a local file with one asynchronous OkHttp PUT and reports progress as the body is
 * written. A 2xx reply is read as JSON. success true yields the reply's info text and the URL
 * built from fileUrlPrefix. Any other reply, a non-2xx status or a network failure goes to
 * requestError. All instances share one client.
 */
package com.player.mix.library.util

import java.io.File
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okio.BufferedSink
import okio.Okio
import org.json.JSONObject

/**
 * Uploads a file to the store that /config/oss.do names: the bytes are PUT to uploadUrl + name,
 * and the stored file is then served at fileUrlPrefix + name. The listener is called on OkHttp's
 * threads.
 */
class CommonAliUploadManager(private val info: DubALiUploadInfo) {

    interface AliCallbackListener {
        fun requestSuccess(msg: String?, url: String)

        fun requestError(errorCode: Int, errorCodeMessage: String)

        fun requestOnProgress(progress: Int)
    }

    fun upload(name: String, filePath: String, listener: AliCallbackListener) {
        // addPathSegment percent-encodes name, so it stays a single segment. HttpUrl.get throws on
        // a malformed uploadUrl on the caller's thread, before anything is sent.
        val request = Request.Builder()
            .url(HttpUrl.get(info.uploadUrl).newBuilder().addPathSegment(name).build())
            .put(FileBody(File(filePath), listener))
            .build()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // Network failures report code -1 with the exception message, or a fixed fallback
                // text when there is none.
                listener.requestError(-1, e.message ?: "上传失败")
            }

            override fun onResponse(call: Call, response: Response) {
                // The body is read in full before the status check, so an error reply's text can
                // go to requestError.
                val body = response.body()!!.string()
                if (!response.isSuccessful) {
                    listener.requestError(response.code(), body)
                    return
                }
                val answer = JSONObject(body)
                // Only success true counts. A missing field reads as false, and a missing
                // errorCode as 0.
                if (answer.optBoolean("success")) {
                    // The returned URL is built locally from the prefix and name, not read from
                    // the reply.
                    val url = HttpUrl.get(info.fileUrlPrefix).newBuilder().addPathSegment(name).build()
                    listener.requestSuccess(answer.optString("info"), url.toString())
                } else {
                    listener.requestError(answer.optInt("errorCode"), answer.optString("info"))
                }
            }
        })
    }

    /** The file's bytes, reporting the percentage sent as they are written. */
    private class FileBody(private val file: File, private val listener: AliCallbackListener) : RequestBody() {
        override fun contentType(): MediaType? = MediaType.parse("application/octet-stream")

        /**
         * A known length lets OkHttp send a fixed Content-Length.
         */
        override fun contentLength() = file.length()

        override fun writeTo(sink: BufferedSink) {
            Okio.source(file).use { source ->
                var sent = 0L
                while (true) {
                    // Each read moves up to 8192 bytes straight into the sink's buffer. Flushing
                    // after each read keeps the percentage near what has been handed on, so 16384
                    // of 65536 bytes reports 25.
                    val n = source.read(sink.buffer(), 8192)
                    if (n == -1L) break
                    sink.flush()
                    sent += n
                    // An empty file ends on the first read, so this division never sees a zero
                    // length.
                    listener.requestOnProgress((sent * 100 / contentLength()).toInt())
                }
            }
        }
    }

    companion object {
        /**
         * One client for all instances shares its connection pool and dispatcher threads.
         */
        private val client = OkHttpClient()
    }
}
