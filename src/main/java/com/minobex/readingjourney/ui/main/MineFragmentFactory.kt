/*
 * Builds a new MineFragment on each call, with no arguments.
 */
package com.minobex.readingjourney.ui.main

import com.minobex.readingjourney.ui.mine.MineFragment

object MineFragmentFactory {
    fun newMineFragment(): MineFragment {
        return MineFragment()
    }
}
