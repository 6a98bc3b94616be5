package com.minobex.readingjourney.ui.journeydetails

/**
 * 产品选择回调接口
 */
interface ProductCheckCallBack {
    /**
     * 产品点击
     * @param position 位置
     * @param id 产品ID
     */
    fun productClick(position: Int,id:Int)

    /**
     * 选择状态改变
     * @param position 位置
     * @param isSelected 是否选中
     */
    fun titleChecked(position: Int, isSelected: Boolean)
}
