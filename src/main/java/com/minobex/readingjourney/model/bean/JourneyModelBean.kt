/*
 * nextType is declared in the body, so two modules with the same type and state are equal whatever
 * their nextType values.
 */
package com.minobex.readingjourney.model.bean

/**
 * One study module (BRIEF_VIDEO, READING, PRACTICE, DUBBING); state 0 not started, 1 studying,
 * 2 finished. nextType is set by the detail screen; the defaults give Gson a no-argument
 * constructor, so nextType starts as "".
 */
data class JourneyModelBean(
    val type: String = "",
    val state: Int = 0
) {
    var nextType: String = ""
}
