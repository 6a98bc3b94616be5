package com.minobex.readingjourney.download

/**
 * Too little free space for a cache file of the needed size.
 */
class SpaceNotEnoughException : Exception()

/**
 * No storage to hold the cache.
 */
class StorageUnavailableException : Exception()
