/*
 * Example: event tap with detail [1] gives new CustomEvent("tap",{detail:[1]}). The event name is
 * placed between the quotes unchanged.
 */
package com.minobex.readingjourney.model.bean

import org.json.JSONArray

/**
 * An event for the web page; toString gives the JavaScript expression that creates it.
 */
data class JsCustomEvent(
    val event: String,
    val detail: JSONArray
) {
    override fun toString(): String = "new CustomEvent(\"$event\",{detail:$detail})"
}
