/*
 * Serializable wrapper that carries one SaveExtrasBean under the extras field.
 */
package com.minobex.readingjourney.model.bean

import java.io.Serializable

data class SavePreBean(
    val extras: SaveExtrasBean
): Serializable
