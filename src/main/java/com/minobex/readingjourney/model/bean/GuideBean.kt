package com.minobex.readingjourney.model.bean

/**
 * Declared by the dubbing preview screen and never filled.
 */
class GuideBean
