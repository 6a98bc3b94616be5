/*
 * Lets shared paging code read any page type's rows and last flag.
 */
package com.minobex.readingjourney.model.bean

/**
 * One page of a paged list: its rows and whether it is the last.
 */
interface Page {
    val content: List<*>
    val last: Boolean
}
