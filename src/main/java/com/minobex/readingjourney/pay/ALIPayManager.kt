/*
 * Runs an Alipay payment for an order string and reports the outcome to a caller-supplied
 * listener. sendReq stores the listener, then starts a background thread that calls PayTask.payV2
 * and posts the returned map to mHandler as an SDK_PAY_FLAG message. The handler wraps the map in
 * PayResult and turns its resultStatus into one listener call, or none for 6001. The single shared
 * instance keeps the context from the first getInstance call, and that context must be an Activity
 * for PayTask.
 */
package com.minobex.readingjourney.pay

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Handler
import android.os.Message
import com.alipay.sdk.app.PayTask
import com.minobex.readingjourney.util.toast

/**
 * description ALi支付
 */
class ALIPayManager(val mContext: Context) {

    /**
     * Replaced on every sendReq and read later on the handler's thread, so a result is reported to
     * the most recently supplied listener.
     */
    private var mPayResultListener: OnPayResultListener? = null

    companion object {
        private var sManager: ALIPayManager? = null
        /**
         * Lazily creates one shared instance; the context passed on later calls is ignored, and
         * concurrent first calls are not synchronized.
         */
        fun getInstance(context: Context): ALIPayManager? {
            if (sManager == null) {
                sManager = ALIPayManager(context)
            }
            return sManager
        }

        //从Intent方式判断是否有支付宝客户端
        private fun hasApplication(context: Context): Boolean {
            var result = false
            try {
                val pManager: PackageManager = context.getPackageManager()
                val action = Intent(Intent.ACTION_VIEW)

                val uri: Uri = Uri.parse("alipays://")
                action.data = uri
                val list = pManager.queryIntentActivities(action, PackageManager.GET_RESOLVED_FILTER)
                result = (list != null && list.size > 0)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return result
        }

        const val PAY_SUCCESS: Int = 0
        const val PAY_ERROR: Int = -1
        const val PAY_CANCEL: Int = -2

        //支付结果消息标识
        private const val SDK_PAY_FLAG = 1
    }

    //支付自Handle
    @SuppressLint("HandlerLeak")
    private val mHandler: Handler = object : Handler() {
        // A Handler built with no Looper argument is bound to the looper of the thread that
        // created the manager, so listener calls run there.
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                SDK_PAY_FLAG -> {
                    // Every branch dereferences the listener with !!, so sendReq needs a non-null
                    // listener for any reported result.
                    var payResult: BasePayResult?
                    payResult = if (msg.obj is Map<*, *>) {
                        PayResult(msg.obj as Map<String?, String>)
                    } else null
                    if(payResult == null){
                        mPayResultListener!!.onReuslt(false,"aliPay", PAY_ERROR, "支付异常")
                        return
                    }
                    // Both fields are forced non-null, so a map without "result" or "resultStatus"
                    // throws here.
                    val resultInfo = payResult.result!!
                    val resultStatus = payResult.resultStatus!!

                    //判断resultStatus
                    when (resultStatus) {
                        //9000 订单成功
                        "9000"-> {
                            mPayResultListener!!.onReuslt(true,"aliPay", PAY_SUCCESS, "")
                        }
                        //4000 系统异常
                        "4000"->{
                            mPayResultListener!!.onReuslt(false,"aliPay", PAY_ERROR, "支付异常")
                        }
                        //6001 用户取消
                        "6001","6001"->{
                        }

                        else-> mPayResultListener!!.onReuslt(true,"aliPay", PAY_ERROR, "")
                    }
                }
            }
        }
    }


    /**
     * An empty orderInfo only shows a toast and posts no message, so the listener is not called.
     */
    fun sendReq( orderInfo :String, listener: OnPayResultListener?){
        mPayResultListener = listener
        val runnable = Runnable {
            val  str= orderInfo;
            if (str.isNotEmpty()) {
                // The cast requires the stored context to be an Activity.
                val alipay = PayTask(mContext as Activity)
                // payV2 blocks until the Alipay flow ends, which is why it runs on its own thread;
                // true is the SDK's show-loading flag.
                val result: Map<String, String> = alipay.payV2(str, true)
                val msg = Message()
                msg.what = SDK_PAY_FLAG
                msg.obj = result
                // Hands the result map to the handler's thread rather than calling the listener
                // from this worker thread.
                mHandler.sendMessage(msg)
            } else {
                toast(mContext, "订单信息不正确")
            }
        }
        val thread = Thread(runnable)
        thread.start()
    }


}
