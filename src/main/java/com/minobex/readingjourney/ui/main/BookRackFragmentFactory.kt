/*
 * Builds a new BookRackFrag on each call, with no arguments.
 */
package com.minobex.readingjourney.ui.main

import com.minobex.readingjourney.ui.bookrack.BookRackFrag

object BookRackFragmentFactory {
    fun newBookRackFragment(): BookRackFrag {
        return BookRackFrag()
    }
}
