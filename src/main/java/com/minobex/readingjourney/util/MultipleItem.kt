package com.minobex.readingjourney.util

import com.chad.library.adapter.base.entity.MultiItemEntity

class MultipleItem : MultiItemEntity {

    private var itemType: Int = 0
    private var spanSize: Int = 0
    private var content: String? = null

    /**
     * Despite its name this is an ordinary method, not a constructor, so it must be called on an
     * existing instance to set the fields.
     */
    fun MultipleItem(itemType: Int, spanSize: Int, content: String?) {
        this.itemType = itemType
        this.spanSize = spanSize
        this.content = content
    }

    /**
     * Leaves content at its previous value.
     */
    fun MultipleItem(itemType: Int, spanSize: Int) {
        this.itemType = itemType
        this.spanSize = spanSize
    }

    fun getSpanSize(): Int {
        return spanSize
    }

    fun setSpanSize(spanSize: Int) {
        this.spanSize = spanSize
    }

    fun getContent(): String? {
        return content
    }

    fun setContent(content: String?) {
        this.content = content
    }

    /**
     * Stays 0 until one of the MultipleItem methods sets it.
     */
    override fun getItemType(): Int {
        return itemType
    }


    companion object {

        const val TYPE_SPAN_ONE = 1

        const val TYPE_SPAN_TWO = 2

        const val TYPE_SPAN_THREE = 3

        const val TYPE_SPAN_FOUR = 4
    }

}
