/*
 * Builds a new HomeFrag on each call, with no arguments.
 */
package com.minobex.readingjourney.ui.main

import com.minobex.readingjourney.ui.home.HomeFrag

object HomeFragmentFactory {
    fun newHomeFrag(): HomeFrag {
        return HomeFrag()
    }
}
