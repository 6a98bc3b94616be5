package com.minobex.readingjourney.pay

/**
 * description 支付结果回调
 */
interface OnPayResultListener {
    /**
     * 支付结果
     *
     * @param isCallBackSuccess 是否回调成功
     * @param payType 支付的方式
     * @param payCallbackCode 回调的值
     * @param payCallBackMsg  回调的信息
     */
    fun onReuslt(isCallBackSuccess: Boolean,payType: String, payCallbackCode: Int, payCallBackMsg: String?)
}
