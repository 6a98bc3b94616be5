package com.minobex.readingjourney.download

/**
 * No storage can hold the cache.
 */
class StorageUnavailableException : Exception()
