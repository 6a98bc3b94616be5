/*
 * Lazily created singleton wrapping one Gson instance that parses stored JSON into a requested
 * class.
 */
package com.minobex.readingjourney.util

import com.google.gson.Gson

/**
 * Turns the JSON the app keeps in its preferences back into objects.
 */
class StorageManager private constructor() {
    private val gson = Gson()

    fun <T> fromJson(json: String?, cls: Class<T>): T = gson.fromJson(json, cls)

    companion object {
        val instance: StorageManager by lazy { StorageManager() }
    }
}
