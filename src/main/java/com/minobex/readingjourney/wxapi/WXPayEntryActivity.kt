/*
 * Receives payment outcomes from the WeChat SDK. Every intent the activity gets, whether at
 * creation or later, is handed to the SDK API, which calls back onResp. A pay response's error
 * code and message are passed to WXPayManager, and the activity then closes itself.
 */
package com.minobex.readingjourney.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.minobex.readingjourney.pay.WXPayManager
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * The page WeChat opens with a payment's outcome; it hands the outcome to WXPayManager and closes.
 */
class WXPayEntryActivity : Activity(), IWXAPIEventHandler {

    private lateinit var api: IWXAPI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The API is created with WXPayManager's app id before the first intent is handled;
        // onNewIntent relies on it being set here.
        api = WXAPIFactory.createWXAPI(this, WXPayManager.WX_APP_ID)
        api.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replacing the stored intent makes getIntent return the newest result rather than the one
        // that started the activity.
        setIntent(intent)
        api.handleIntent(intent, this)
    }

    /**
     * Requests are ignored; only responses lead to anything.
     */
    override fun onReq(req: BaseReq) {
    }

    override fun onResp(resp: BaseResp) {
        if (resp.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            WXPayManager.getInstance(this)!!.wxPayResp(resp.errCode, resp.errStr)
        }
        // Every response closes the page; responses of other types are simply dropped.
        finish()
    }
}
