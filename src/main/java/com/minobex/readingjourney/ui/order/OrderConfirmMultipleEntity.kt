package com.minobex.readingjourney.ui.order

/**
 * One row of the order lists: type 1 a ProductBean, 2 an OrderTitleBean, 3 a PayTypeBean, 4 the
 * footer (no item).
 */
class OrderConfirmMultipleEntity(val type: Int, val item: Any?)
