/*
 * Application subclass that publishes the application context through its companion object, starts
 * Koin with appModule, then sets up analytics, push and sharing, routing, the global loading
 * adapter, the X5 web view, the voice engine and a monospace font, in that order, inside onCreate.
 * The companion context stays unset until onCreate runs, so nothing may read it earlier.
 */
package com.android.readingjourney

import android.content.Context
import android.util.Log
import androidx.multidex.MultiDexApplication
import com.minobex.readingjourney.model.api.appModule
import com.minobex.readingjourney.push.PushManager
import com.minobex.readingjourney.router.ARouterManager
import com.minobex.readingjourney.share.ShareManager
import com.minobex.readingjourney.util.FontUtils
import com.minobex.readingjourney.util.SPDelegate
import com.minobex.readingjourney.view.gloading.Gloading
import com.minobex.readingjourney.view.gloading.GlobalAdapter
import com.tencent.smtt.sdk.QbSdk
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.umeng.socialize.PlatformConfig
import com.sybelio.library.engine.VoiceEngineManager
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import kotlin.properties.Delegates

class App : MultiDexApplication() {

    var userId by SPDelegate("user_id", "")  // 用户id

    companion object {
        // Delegates.notNull makes any read before onCreate assigns it throw IllegalStateException;
        // the three accessors below all return this same value.
        var CONTEXT : Context by Delegates.notNull()
        @JvmStatic val instance get() = CONTEXT
        @JvmStatic fun getContext() = CONTEXT
        @JvmStatic fun getAppContext() = CONTEXT
    }

    override fun onCreate() {
        super.onCreate()
        // Assigned first in onCreate, so the companion accessors work for every step that follows.
        CONTEXT = applicationContext
        startKoin {
            androidContext(this@App)
            modules(appModule)
        }
        initUmeng()
        initARouter()
        Gloading.setAdapter(GlobalAdapter())
        initX5WebView()
        VoiceEngineManager.init(this)
        FontUtils.setMonospaceFont(this, "fonts/FZLanTYK.TTF")
    }

    private fun initUmeng() {
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_PUSH_SECRET")
        PlatformConfig.setWeixin("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET")
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY")

        UMConfigure.setProcessEvent(true)
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)
        // Tags analytics with the stored userId, which SPDelegate reads under the key user_id.
        MobclickAgent.onProfileSignIn(userId)

        //初始化友盟推送
        PushManager.initPush(this)

        //初始化友盟分享
        ShareManager.init(this)
    }

    private fun initARouter() {
        ARouterManager.init(this)
    }

    private fun initX5WebView() {
        val cb: QbSdk.PreInitCallback = object : QbSdk.PreInitCallback {
            // Only logs whether X5 view initialization succeeded; onCreate does not branch on the
            // result.
            override fun onViewInitFinished(isSuccess: Boolean) {
                Log.d("app", " onViewInitFinished is $isSuccess")
            }

            override fun onCoreInitFinished() {

            }
        }
        //x5内核初始化接口
        QbSdk.initX5Environment(this, cb)
    }
}
