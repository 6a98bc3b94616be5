/*
 * Serializable wrapper that carries one SearchBooksBean under the journeyBooks field.
 */
package com.minobex.readingjourney.model.bean

import java.io.Serializable

data class SearchListData(val journeyBooks: SearchBooksBean): Serializable
{

}
