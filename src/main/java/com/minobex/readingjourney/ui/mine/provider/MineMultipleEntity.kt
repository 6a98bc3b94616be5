package com.minobex.readingjourney.ui.mine.provider

/**
 * One row of the mine list: the profile header (type 100, info the profile or null) or a menu row
 * (type 200, info its label).
 */
class MineMultipleEntity(val type: Int, val info: Any?)
