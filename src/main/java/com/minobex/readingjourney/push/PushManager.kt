/*
 * Wraps the Umeng push SDK in a singleton. initPush must run first, because it stores the
 * PushAgent that setAlias and setEnablePush reach only through safe calls, so both do nothing
 * before then. Notification clicks reach NotificationClickHandler, which takes a URL from the
 * message and hands it to jump. jump routes to a web view page with a JumpCallback that opens the
 * main activity once the route is found. Enable and disable results go back to the caller's
 * OnClickPushSwitch, while registration and alias results are only logged.
 */
package com.minobex.readingjourney.push

import android.content.Context
import android.util.Log
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavigationCallback
import com.minobex.readingjourney.router.ARouterManager
import com.minobex.readingjourney.ui.mine.OnClickPushSwitch
import com.minobex.readingjourney.util.BusHelper
import com.umeng.message.IUmengCallback
import com.umeng.message.IUmengRegisterCallback
import com.umeng.message.PushAgent
import com.umeng.message.UTrack
import com.umeng.message.UmengNotificationClickHandler
import com.umeng.message.entity.UMessage
import org.json.JSONObject

object PushManager {

    private var pushAgent: PushAgent? = null

    fun initPush(context: Context) {
        Log.d("PUSH", "----->initPush")
        pushAgent = PushAgent.getInstance(context)
        Log.d("PUSH", "1----->initPush")
        pushAgent?.register(RegisterCallback())
        // The handler keeps this initPush context and uses it in openUrl.
        pushAgent?.notificationClickHandler = NotificationClickHandler(context)
    }

    fun jump(context: Context?, url: String) {
        val callback = JumpCallback(context)
        ARouterManager.goWebViewActivity(context, url, callBack = callback)
    }

    fun setAlias(alias: String?) {
        // The alias type is always the fixed string "readingjourney", and the outcome is only
        // logged by AliasCallback.
        pushAgent?.setAlias(alias, "readingjourney", AliasCallback)
    }

    /**
     * true calls enable and false calls disable, and the SDK result comes back through the
     * matching callback to onClickPushSwitch.
     */
    fun setEnablePush(enable: Boolean, onClickPushSwitch: OnClickPushSwitch) {
        if (enable) {
            pushAgent?.enable(EnablePushCallback(onClickPushSwitch))
        } else {
            pushAgent?.disable(DisablePushCallback((onClickPushSwitch)))
        }
    }


    object AliasCallback : UTrack.ICallBack {
        override fun onMessage(success: Boolean, message: String?) {
            Log.d("PUSH", "scuccess--->" + success + "===" + message + "===")
        }
    }

    class RegisterCallback : IUmengRegisterCallback {

        override fun onSuccess(deviceToken: String?) {
            Log.d("PUSH", "onSuccess--->" + deviceToken)
        }

        override fun onFailure(errorCode: String?, errorMessage: String?) {
            Log.d("PUSH", "onFailure--->" + errorCode + "===" + errorMessage)
        }

    }

    class NotificationClickHandler(private val appContext: Context) : UmengNotificationClickHandler() {
        override fun dealWithCustomAction(context: Context?, message: UMessage?) {
            super.dealWithCustomAction(context, message)
            // The custom payload must be JSON. If parsing throws, the stack trace is printed and
            // jump is skipped, but the event below is still posted.
            if (message != null && !message.custom.isNullOrEmpty()) {
                try {
                    val jb = JSONObject(message.custom)
                    // optString gives an empty default when there is no "url" key, and that value
                    // still goes to jump.
                    val url = jb.optString("url")
                    jump(context,url)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // This is posted on every custom action, even for a null message or one with no
            // payload.
            BusHelper.post("showResult", BusHelper.BusMsg(10015, ""))
            Log.d("PUSH", "dealWithCustomAction--->" + message)
        }

        override fun openUrl(context: Context?, message: UMessage?) {
            super.openUrl(context, message)
            if (message != null && !message.url.isNullOrEmpty()) {
                // Unlike dealWithCustomAction, this uses the context kept from initPush, not the
                // one the SDK passes in.
                jump(appContext, message.url)
            }
            BusHelper.post("showResult", BusHelper.BusMsg(10015, ""))
            Log.d("PUSH", "openUrl--->" + message)
        }
    }

    /**
     * onFound opens the main activity beneath the page; lost or interrupted routes do nothing.
     */
    class JumpCallback(private val context: Context?) : NavigationCallback {
        override fun onFound(postcard: Postcard?) {
            ARouterManager.goMainActivity(context)
        }

        override fun onLost(postcard: Postcard?) {

        }

        override fun onArrival(postcard: Postcard?) {
        }

        override fun onInterrupt(postcard: Postcard?) {

        }
    }

    /**
     * Passes the SDK's enable result unchanged to the switch listener, as DisablePushCallback does
     * for disable.
     */
    class EnablePushCallback(private val onClickPushSwitch: OnClickPushSwitch) : IUmengCallback {
        override fun onSuccess() {
            onClickPushSwitch.onSuccess()
        }

        override fun onFailure(errorCode: String, errorMessage: String) {
            onClickPushSwitch.onFailure(errorCode, errorMessage)
        }
    }

    class DisablePushCallback(private val onClickPushSwitch: OnClickPushSwitch) : IUmengCallback {
        override fun onSuccess() {
            onClickPushSwitch.onSuccess()
        }

        override fun onFailure(errorCode: String, errorMessage: String) {
            onClickPushSwitch.onFailure(errorCode, errorMessage)
        }
    }
}
