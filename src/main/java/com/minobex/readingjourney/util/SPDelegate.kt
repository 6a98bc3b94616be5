/*
 * A Kotlin property delegate over one shared-preferences file named readingjourney. Each read
 * picks the typed getter from the runtime type of the default, and each write picks the typed
 * putter from the runtime type of the new value.
 */
package com.minobex.readingjourney.util

import android.content.Context
import com.android.readingjourney.App
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A property kept in the app's shared preferences under [key], [default] until it is first set.
 */
class SPDelegate<T>(private val key: String, private val default: T) : ReadWriteProperty<Any?, T> {

    /** Looked up at each use (Android keeps one instance per name), so it is the current app's. */
    private val prefs get() = App.CONTEXT.getSharedPreferences("readingjourney", Context.MODE_PRIVATE)

    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Any?, property: KProperty<*>): T = with(prefs) {
        // The branch follows default's runtime type, so a null default matches no case and throws.
        // Types other than String, Boolean, Int and Long throw the same way.
        when (default) {
            is String -> getString(key, default)
            is Boolean -> getBoolean(key, default)
            is Int -> getInt(key, default)
            is Long -> getLong(key, default)
            else -> throw IllegalArgumentException("No preference type for $key")
        } as T
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        with(prefs.edit()) {
            when (value) {
                is String -> putString(key, value)
                is Boolean -> putBoolean(key, value)
                is Int -> putInt(key, value)
                is Long -> putLong(key, value)
                else -> throw IllegalArgumentException("No preference type for $key")
            }
            // apply writes to disk in the background, but the in-memory value is visible to the
            // next getValue at once.
            apply()
        }
    }
}
