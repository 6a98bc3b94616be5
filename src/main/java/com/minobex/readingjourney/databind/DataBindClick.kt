/*
 * Declares DataBindClick, an empty open class that other classes can extend.
 */
package com.minobex.readingjourney.databind

open class DataBindClick
