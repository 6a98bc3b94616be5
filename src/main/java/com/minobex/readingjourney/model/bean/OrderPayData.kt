/*
 * Pairs the WeChat request fields with the Alipay order string for one order.
 */
package com.minobex.readingjourney.model.bean

/**
 * What the payment apps need to pay an order.
 */
data class OrderPayData(
    val wechatPay: WeChatPrePayBean,
    val aliPay: AliPayBean
) {
    data class AliPayBean(val orderInfo: String)
}
