/*
 * Declares a Boolean check on a source URL and a copy-to-cache step reporting to a download
 * observer.
 */
package com.minobex.readingjourney.audio

import com.minobex.readingjourney.download.IDownloadObersver

interface OnPrepareLoadedListener {
    fun prepareLocalSource(url: String): Boolean

    fun copySourceToCache(downloadObersver: IDownloadObersver)
}
