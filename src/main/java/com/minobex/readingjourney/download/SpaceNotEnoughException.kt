package com.minobex.readingjourney.download

/**
 * The cache's storage has less free space than a file needs.
 */
class SpaceNotEnoughException : Exception()
