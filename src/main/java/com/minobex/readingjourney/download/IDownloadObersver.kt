/*
 * AudioDownloader makes exactly one error or success call per download, after any progress calls,
 * on the thread that called download.
 */
package com.minobex.readingjourney.download

/**
 * Hears how the download of one url goes: progress in bytes, then the local file or the error.
 */
interface IDownloadObersver {
    fun onDownloadError(url: String, errorMsg: String)

    fun onDownloadProgress(url: String, progress: Long, total: Long)

    fun onDownloadSuccess(url: String, localPath: String)
}
