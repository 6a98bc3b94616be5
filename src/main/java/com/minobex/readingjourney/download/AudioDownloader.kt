/*
 * download fetches only when CacheManager's file for the url does not exist yet. A repeat call for
 * an already stored url therefore reports success at once, with no progress calls. The bytes
 * stream through an 8 KiB buffer into the temporary file, which is renamed into place once the
 * body ends. Any exception ends in onDownloadError and no success, whether it comes from a missing
 * CacheManager instance, a null cache file, a failed HTTP status or an IO failure.
 */
package com.minobex.readingjourney.download

import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.IOException

/**
 * Fetches a remote clip into the cache, once per url: progress as the bytes arrive, then the local
 * path, or the error. It blocks, so callers run it off the main thread.
 */
object AudioDownloader {

    /**
     * A single client serves every download, so connections are pooled across calls.
     */
    private val client = OkHttpClient()

    fun download(url: String, observer: IDownloadObersver) {
        val file = try {
            val cacheManager = CacheManager.getInstance()!!
            val cached = cacheManager.getCacheFile(url) ?: throw IOException("no cache file for $url")
            if (!cached.exists()) {
                // Written under the temp name first, so a broken download is never taken as the clip.
                val temp = cacheManager.getCacheFile(url, true) ?: throw IOException("no cache file for $url")
                client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                    if (!response.isSuccessful) throw IOException("HTTP ${response.code()} for $url")
                    val body = response.body()!!
                    // contentLength returns -1 when the response states no length, so total can be
                    // -1 while progress keeps growing.
                    val total = body.contentLength()
                    var progress = 0L
                    body.byteStream().use { input ->
                        temp.outputStream().use { output ->
                            val buffer = ByteArray(8192)
                            var read = input.read(buffer)
                            while (read >= 0) {
                                output.write(buffer, 0, read)
                                progress += read
                                // Called on the downloading thread after every chunk. Example:
                                // with full reads, a 20000-byte body reports 8192, 16384 and then
                                // 20000.
                                observer.onDownloadProgress(url, progress, total)
                                read = input.read(buffer)
                            }
                        }
                    }
                }
                // renameTo reports failure by returning false rather than throwing, so the failure
                // is turned into an exception that reaches onDownloadError.
                if (!temp.renameTo(cached)) throw IOException("cannot keep $cached")
            }
            cached
        } catch (e: Exception) {
            observer.onDownloadError(url, e.message ?: e.toString())
            return
        }
        observer.onDownloadSuccess(url, file.absolutePath)
    }
}
