/*
 * Builds a new LibraryFragment on each call, with no arguments.
 */
package com.minobex.readingjourney.ui.main

import com.minobex.readingjourney.ui.library.LibraryFragment

object LibraryFragmentFactory {
    fun newLibraryFragment(): LibraryFragment {
        return LibraryFragment()
    }
}
