/*
 * Hosts a web page in a fragment and acts as a two-way bridge between that page and native
 * features. The page calls into the fragment through the @JavascriptInterface methods, which cover
 * orientation, start-up parameters, navigation, bus messages and audio control. The fragment sends
 * events back by building JsCustomEvent objects and invoking them on the web view on the UI
 * thread. Download and playback callbacks from AudioDownloader and AudioPlayManager become
 * "loadAudioProgress" and "playAudioProgress" events carrying the url, a state or error code, and
 * two numbers. Page-load callbacks drive the toolbar and the loading/error holder, and lifecycle
 * hooks send "load"/"unload" events and register and unregister the audio listener.
 */
package com.minobex.readingjourney.ui.webview

import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.JavascriptInterface
import com.alibaba.android.arouter.launcher.ARouter
import com.android.readingjourney.App
import com.minobex.readingjourney.R
import com.minobex.readingjourney.base.BaseTitleBarFragment
import com.minobex.readingjourney.download.AudioDownloader
import com.minobex.readingjourney.download.IDownloadObersver
import com.minobex.readingjourney.audio.AudioPlayManager
import com.minobex.readingjourney.audio.AudioPlayStatus
import com.minobex.readingjourney.audio.OnAudioPlayListener
import com.minobex.readingjourney.model.bean.JsCustomEvent
import com.minobex.readingjourney.router.ARouterManager
import com.minobex.readingjourney.util.BusHelper
import com.minobex.readingjourney.util.DensityUtils
import com.minobex.readingjourney.util.NativeCallJsUtils
import com.minobex.readingjourney.util.NetWorkUtils
import com.minobex.readingjourney.util.SPDelegate
import com.minobex.readingjourney.util.ToolUtils
import com.minobex.readingjourney.view.CommonWebView
import com.minobex.readingjourney.view.ToolBar
import kotlinx.android.synthetic.main.common_webview_fragment_layout.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject

class WebViewFragment : BaseTitleBarFragment(), IDownloadObersver, OnAudioPlayListener, CommonWebView.OnPageLoadCallBack {

    override fun getLayoutResId() = R.layout.common_webview_fragment_layout

    /**
     * Numeric codes put in the state slot of audio events when a download, buffering or playback
     * fails, so that slot carries either a state string or one of these numbers.
     */
    private val ERROR_DOWN_LOAD = 30103
    private val PLAY_ERROR = 30301

    /**
     * url is what loadUrl opens; params is a raw JSON string that getInitParams hands back to the
     * page. Both come from fragment arguments and may be null.
     */
    private var url: String? = null
    private var params: String? = null

    // The page the web view shows now, as it reported its start; the bridge is called by that page.
    @Volatile
    private var pageUrl: String? = null

    /**
     * When there are no arguments, orientation and showTitle become null. When only the keys are
     * missing, the defaults of "" and true apply.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        url = arguments?.getString("url")
        params = arguments?.getString("params")
        orientation = arguments?.getString("orientation", "")
        showTitle = arguments?.getBoolean("showTitle", true)
    }

    /**
     * The listener and page callback are set here, and this object's bridge methods are exposed to
     * page scripts under the name held in JS_BRIDGE_EXTERNAL.
     */
    override fun initView() {
        AudioPlayManager.registerListener(this)
        webview.setOnPageLoadCallBack(this)
        webview.addJavascriptInterface(this, JS_BRIDGE_EXTERNAL)
    }

    /**
     * The status view is prepared before the first load so that the page callbacks can show
     * loading or error states in it.
     */
    override fun initData() {
        initLoadingStatusViewIfNeed()
        loadUrl()

        // Any post on the "showResult" bus key finishes the hosting activity, whatever its
        // payload; the page can trigger this through sendNotification.
        BusHelper.observe("showResult", viewLifecycleOwner, androidx.lifecycle.Observer {
            activity?.finish()
        })
    }

    /**
     * Offline, the web view is not touched and the error state is shown straight away. Its retry
     * button comes back here through onLoadRetry.
     */
    private fun loadUrl() {
        if (NetWorkUtils.isNetworkAvailable(activity)) {
            webview.loadUrl(ToolUtils.buildUrlByDefaultParams(url))
        } else {
            onPageLoadError("当前网络不畅，请检查您的网络设置!")
        }
    }

    /**
     * Re-applies the last orientation each time the fragment resumes, whether it came from the
     * arguments or from a later page call.
     */
    override fun onResume() {
        super.onResume()
        setScreenOrientation(orientation)
    }

    /**
     * State strings sent in the second slot of audio events; the TYPE_ names below are the event
     * names the page receives.
     */
    private val AUDIO_DOWN_ING = "loading"
    private val AUDIO_DOWN_END = "loaded"
    private val AUDIO_PLAY_INIT = "init"
    private val AUDIO_PLAY_ING = "playing"
    private val AUDIO_PLAY_PAUSE = "paused"
    private val AUDIO_PLAY_STOP = "stop"
    private val AUDIO_PLAY_ENDED = "ended"

    private val TYPE_EVENT_LOAD = "load"
    private val TYPE_EVENT_UNLOAD = "unload"
    private val TYPE_LOADAUDIOPROGRESS = "loadAudioProgress"
    private val TYPE_PLAYAUDIOPROGRESS = "playAudioProgress"

    /**
     * Read through SPDelegate from the "access_token" key, with an empty string as default; it is
     * sent to the page only by getInitParams.
     */
    private val accessToken by SPDelegate("access_token", "")
    private val JS_BRIDGE_EXTERNAL = "readingjourney"
    private var orientation: String? = ""
    private var showTitle: Boolean? = false
    /**
     * Kept so that the page-load callbacks can show or hide the toolbar and set its title.
     */
    private var toolBar: ToolBar? = null

    override fun initTitleBar(): View? =
        layoutInflater.inflate(R.layout.tool_bar_layout,null,false).apply {
            toolBar = this as ToolBar
            toolBar?.setBackIcon(R.drawable.arrow_back)
            toolBar?.setBackClickListener{//从H5内点击tool_bar的`返回`按钮，即不会回调回前端WEB。
                onBackPressed()
            }
        }

    /**
     * pageUrl recorded here is what getInitParams checks before adding the token. The toolbar is
     * shown only when showTitle is true.
     */
    override fun onPageLoadStart(url: String?) {
        pageUrl = url
        if(showTitle!!){
            toolBar?.visibility = View.VISIBLE
        }else{
            toolBar?.visibility = View.GONE
        }
        mHolder?.showLoading()
    }

    override fun onPageLoadSuccess(url: String?) {
        // Success switches the holder from loading to its empty state.
        mHolder?.showEmpty()
    }

    override fun onPageProgress(progress: Int?) {

    }

    override fun onPageLoadError(errorMsg: String?) {
        // The toolbar is made visible on error even when showTitle is false, so its back button is
        // available beside the retry action.
        toolBar?.visibility = View.VISIBLE
        mHolder?.showError(errorMsg, "重新加载")
    }

    override fun onLoadRetry() {
        super.onLoadRetry()
        loadUrl()
    }

    override fun onReceiveTitle(title: String?) {
        // Titles that are empty or start with "http" are ignored, so the toolbar keeps its
        // previous title.
        if (title.isNullOrEmpty() || title.startsWith("http")) {
        } else {
            toolBar?.setTitle(title)
        }
    }

    /**
     * Example: a failed download sends [url, 30103, 0, 0], progress sends [url, "loading",
     * bytesSoFar, total], and success sends [url, "loaded", 0, 0].
     */
    override fun onDownloadError(url: String, errorMsg: String) {
        callbackJsFunction(
            ToolUtils.buildTriggerEvent(
                TYPE_LOADAUDIOPROGRESS, arrayOf(
                    url,
                    ERROR_DOWN_LOAD,
                    0,
                    0
                )
            )
        )
    }

    override fun onDownloadProgress(url: String, progress: Long, total: Long) {
        callbackJsFunction(
            ToolUtils.buildTriggerEvent(
                TYPE_LOADAUDIOPROGRESS, arrayOf(
                    url,
                    AUDIO_DOWN_ING,
                    progress,
                    total
                )
            )
        )
    }

    override fun onDownloadSuccess(url: String, localPath: String) {
        callbackJsFunction(
            ToolUtils.buildTriggerEvent(
                TYPE_LOADAUDIOPROGRESS, arrayOf(
                    url,
                    AUDIO_DOWN_END,
                    0,
                    0
                )
            )
        )
    }

    /**
     * Null url or state sends nothing. BufferError reuses the download error code and
     * BufferComplete reuses "loaded". Unlisted states fall to else and send nothing. The two
     * numbers are always 0 here; only onPlayProgress sends real positions.
     */
    override fun onPlayState(audioUrl: String?, state: AudioPlayStatus?) {
        if (audioUrl == null || state == null) return
        when (state) {
            AudioPlayStatus.Play -> {
                callbackJsFunction(
                    ToolUtils.buildTriggerEvent(
                        TYPE_PLAYAUDIOPROGRESS, arrayOf(
                            audioUrl,
                            AUDIO_PLAY_ING,
                            0,
                            0
                        )
                    )
                )
            }
            AudioPlayStatus.Stop -> {
                callbackJsFunction(
                    ToolUtils.buildTriggerEvent(
                        TYPE_PLAYAUDIOPROGRESS, arrayOf(
                            audioUrl,
                            AUDIO_PLAY_STOP,
                            0,
                            0
                        )
                    )
                )
            }
            AudioPlayStatus.Pause -> {
                callbackJsFunction(
                    ToolUtils.buildTriggerEvent(
                        TYPE_PLAYAUDIOPROGRESS, arrayOf(
                            audioUrl,
                            AUDIO_PLAY_PAUSE,
                            0,
                            0
                        )
                    )
                )
            }

            AudioPlayStatus.Complete -> {
                callbackJsFunction(
                    ToolUtils.buildTriggerEvent(
                        TYPE_PLAYAUDIOPROGRESS, arrayOf(
                            audioUrl,
                            AUDIO_PLAY_ENDED,
                            0,
                            0
                        )
                    )
                )
            }

            AudioPlayStatus.PlayError -> {
                callbackJsFunction(
                    ToolUtils.buildTriggerEvent(
                        TYPE_PLAYAUDIOPROGRESS, arrayOf(
                            audioUrl,
                            PLAY_ERROR,
                            0,
                            0
                        )
                    )
                )
            }

            AudioPlayStatus.BufferError -> {
                callbackJsFunction(
                    ToolUtils.buildTriggerEvent(
                        TYPE_PLAYAUDIOPROGRESS, arrayOf(
                            audioUrl,
                            ERROR_DOWN_LOAD,
                            0,
                            0
                        )
                    )
                )
            }

            AudioPlayStatus.BufferComplete -> {
                callbackJsFunction(
                    ToolUtils.buildTriggerEvent(
                        TYPE_PLAYAUDIOPROGRESS, arrayOf(
                            audioUrl,
                            AUDIO_DOWN_END,
                            0,
                            0
                        )
                    )
                )
            }
            else -> {}
        }
    }

    /**
     * Example: currentPosition 5000 and duration 60000 send [url, "playing", 5000, 60000], in the
     * units AudioPlayManager reports.
     */
    override fun onPlayProgress(audioUrl: String?, currentPosition: Int, duration: Int) {
        audioUrl?.let {
            callbackJsFunction(
                ToolUtils.buildTriggerEvent(
                    TYPE_PLAYAUDIOPROGRESS, arrayOf(
                        it,
                        AUDIO_PLAY_ING,
                        currentPosition,
                        duration
                    )
                )
            )
        }

    }

    override fun onBufferProgress(audioUrl: String?, progress: Int) {

    }

    /**
     * Callbacks may arrive on download or player threads, so the web view is reached through the
     * UI thread. If the fragment has no activity, the event is dropped.
     */
    private fun callbackJsFunction(jsCustomEvent: JsCustomEvent) {
        activity?.runOnUiThread {
            NativeCallJsUtils.invokeJsCustom(webview, jsCustomEvent)
        }
    }

    @JavascriptInterface
    fun setScreenOrientation(screenOrientation: String?) {
        // The value is stored before the attach check, so a call made while detached still takes
        // effect at the next onResume.
        orientation = screenOrientation
        if ((!isAdded) || activity == null) {
            return
        }
        activity?.runOnUiThread {
            // Only "landscape" sets full-screen flags and landscape. Any other value, including
            // null, requests portrait.
            if ("landscape" == screenOrientation) {
                webview.systemUiVisibility = (
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                or View.SYSTEM_UI_FLAG_FULLSCREEN)
                activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            } else {
                activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
        }
    }

    @JavascriptInterface
    fun getInitParams(): String {
        // Starts from params when they parse as JSON. Invalid JSON is logged and an empty object
        // is used instead. The fixed keys put afterwards overwrite same-named keys from params.
        var json = JSONObject()
        if (!params.isNullOrBlank()) {
            try {
                json = JSONObject(params)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        val pkgInfo = activity?.let { DensityUtils.getVersionName(it) }
        json.put("clientType", "mobile")
        json.put("serverType", "prod")
        json.put("systemVersion", Build.VERSION.RELEASE)
        json.put("nativeVersion", pkgInfo)
        json.put("uuid", ToolUtils.getUUID())
        // The token goes only to a page of the app's own server, the one that calls this.
        if (!json.has("accessToken") && ToolUtils.isAppPage(pageUrl)) {
            json.put("accessToken", accessToken)
        }
        json.put("systemType", "android")
        json.put("channel", ToolUtils.getChannelID(context))
        json.put("model", Build.BRAND)
        // The network field is "none" offline, otherwise the current type, or "unknow" when the
        // type comes back empty.
        var network: String? = "none"
        if (NetWorkUtils.isNetworkAvailable(App.getAppContext())) {
            network = NetWorkUtils.getCurrentNetType(App.getAppContext())
            if (network.isNullOrEmpty()) {
                network = "unknow"
            }
        }
        json.put("network", network)
        return json.toString()
    }

    @JavascriptInterface
    fun disMissView() {
        // This is the same native back as the toolbar button, so web history is walked first.
        activity?.runOnUiThread {
            onBackPressed()
        }
    }

    /**
     * str Json 字符串，含 "url" 与 "params" 两个字段
     */
    @JavascriptInterface
    fun openSecondWebview(str: String) {
        // Missing "url" or "params" fields become empty strings through optString. Bad JSON is
        // logged and nothing opens.
        activity?.runOnUiThread {
            try {
                val jsonObject = JSONObject(str)
                val url = jsonObject.optString("url")
                val params = jsonObject.optString("params")
                ARouterManager.goWebViewActivity(activity, url, params)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    @JavascriptInterface
    fun openRoute(str: String) {
        activity?.runOnUiThread {
            // "uri" is used as an ARouter path. Any failure, bad JSON or navigation, is swallowed
            // without a log.
            try {
                val jsonObject = JSONObject(str)
                val uri = jsonObject.optString("uri")
                ARouter.getInstance()
                        .build(uri)
                            .navigation(activity)
            } catch (e: Exception) {

            }
        }
    }

    @JavascriptInterface
    fun sendNotification(str: String) {
        activity?.runOnUiThread {
            try {
                // Example: {"eventId":"showResult","data":"x"} posts "x" with code 0 under
                // "showResult", which finishes this activity through the observer in initData.
                val json = JSONObject(str)
                val eventId = json.optString("eventId")
                val dataJson = json.optString("data")
                BusHelper.post(eventId, BusHelper.BusMsg(0, dataJson))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    @JavascriptInterface
    fun playAudio(audioUrl: String?) {
        // These audio calls go straight to AudioPlayManager on the bridge thread; state changes
        // come back through onPlayState.
        AudioPlayManager.playAndPausePre(audioUrl)
    }

    @JavascriptInterface
    fun stopAudio(audioUrl: String?) {
        AudioPlayManager.stop(audioUrl)
    }

    @JavascriptInterface
    fun pauseAudio(audioUrl: String?) {
        AudioPlayManager.pause(audioUrl)
    }

    @JavascriptInterface
    fun seekAudio(audioUrl: String?, seekTime: Float = -1f) {
        // seekTime is in seconds and is multiplied to whole milliseconds: 2.5 becomes 2500, and
        // the default of -1 becomes -1000.
        AudioPlayManager.seekTo(audioUrl, (seekTime * 1000).toInt())

    }

    @JavascriptInterface
    fun loadAudio(audioUrl: String?) {
        // A null url is ignored. The download runs on an IO coroutine with this fragment as
        // observer, and its callbacks reach the page through callbackJsFunction.
        audioUrl?.let {
            GlobalScope.launch(Dispatchers.IO) {
                AudioDownloader.download(audioUrl, this@WebViewFragment)
            }
        }
    }

    @JavascriptInterface
    fun setAudioVolume(audioUrl: String?, volume: Float = 1f) {
        AudioPlayManager.setAudioVolume(audioUrl,volume)
    }

    @JavascriptInterface
    fun playAudioControl(json: String?) {
        json?.let {
            // Expects {"url":..., "isLoop":...}; a missing isLoop counts as false.
            val jsonObject = JSONObject(json)
            val url = jsonObject.optString("url")
            val isLoop = jsonObject.optBoolean("isLoop")
            AudioPlayManager.play(url, isLoop)
        }
    }

    /**
     * Back goes first through web history, then pops the parent back stack when it holds more than
     * one fragment, and otherwise finishes the activity.
     */
    fun onBackPressed() {
        if(activity == null || parentFragmentManager == null) return
        if (webview != null&& webview.canGoBack()) {
            webview.goBack()
        }else{
            //Note:
            //从H5内点击tool_bar的`返回`按钮，即不会回调回前端WEB。
            if(parentFragmentManager.fragments.size > 1){
                parentFragmentManager.popBackStack()
            }else{
                activity?.finish()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Tells the page it became visible; onStop sends the matching "unload".
        callbackJsFunction(ToolUtils.buildTriggerEvent(TYPE_EVENT_LOAD))
    }

    override fun onStop() {
        super.onStop()
        // Playback is stopped whenever the fragment stops, so audio does not keep playing behind
        // another screen.
        AudioPlayManager.stopCurrent()
        callbackJsFunction(ToolUtils.buildTriggerEvent(TYPE_EVENT_UNLOAD))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the registration in initView, so player callbacks stop once the view is gone.
        AudioPlayManager.unregisterListener(this)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

}
