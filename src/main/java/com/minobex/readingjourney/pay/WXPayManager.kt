/*
 * Starts a WeChat Pay request from prepay data and relays outcomes to a listener. sendReq stores
 * the listener, rejects a missing WeChat client with code 31000 or a client whose supported API
 * level is below a minimum with code 31001, then copies the bean's fields into a PayReq and sends
 * it. The payment result is not returned by sendReq; wxPayResp forwards whatever code its caller
 * supplies to the listener stored by the last sendReq.
 */
package com.minobex.readingjourney.pay

import android.content.Context
import com.minobex.readingjourney.model.bean.WeChatPrePayBean
import com.minobex.readingjourney.util.toast
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * @Description WXPayManager
 */
class WXPayManager(context: Context) {

    private var mPayResultListener: OnPayResultListener? = null

    var mContext: Context = context

    private val mWXApi: IWXAPI

    companion object {

        private var sManager: WXPayManager? = null
        val WX_APP_ID = "YOUR_WX_APP_ID"

        /**
         * The context from the first call is kept for the API instance and toasts; later contexts
         * are ignored.
         */
        fun getInstance(context: Context): WXPayManager? {
            if (sManager == null) {
                sManager = WXPayManager(context)
            }
            return sManager
        }

        const val PAY_SUCCESS: Int = 0
        const val PAY_ERROR: Int = -1
        const val PAY_CANCEL: Int = -2

    }

    // 创建微信API实例
    init {
        mWXApi = WXAPIFactory.createWXAPI(context, WX_APP_ID)
    }

    fun getPayResultListener(): OnPayResultListener? {
        return mPayResultListener
    }

    //发送消息到微信
    fun sendReq(bean: WeChatPrePayBean?, listener: OnPayResultListener?) {
        // Stored before the checks so their failures reach it; those failures require a non-null
        // listener.
        this.mPayResultListener=listener;

        //判断是否安装了微信客户端
        if (!mWXApi!!.isWXAppInstalled) {
            toast(mContext, "您没有安装微信客户端！")
            mPayResultListener!!.onReuslt(false,"wechatPay", 31000, "您没有安装微信客户端！")
            return
        }
        //判断当前微信的版本是否支持支付功能
        if (mWXApi!!.wxAppSupportAPI < 0x22000001) {
            toast(mContext, "您安装的微信不支持支付功能！")
            mPayResultListener!!.onReuslt(false,"wechatPay", 31001, "您安装的微信不支持支付功能！")
            return
        }

        // A null bean returns silently after both checks pass, with no listener call.
        if (bean === null) {
            return
        }

        val request = PayReq()
        request.appId = bean.appid
        request.partnerId = bean.partnerid
        request.prepayId = bean.prepayid
        request.packageValue = bean.packageStr
        request.nonceStr = bean.noncestr
        request.timeStamp = bean.timestamp
        request.sign = bean.sign
        mWXApi.sendReq(request)
    }

    fun wxPayResp(errorCode: Int, error: String?) {
        // Always reports isCallBackSuccess as true, passing the received code and message through
        // unchanged.
        mPayResultListener!!.onReuslt(true,"wechatPay", errorCode, error)
    }

}
