/*
 * Keeps app-wide identifiers (a random device uuid, the distribution channel and the access token)
 * and builds on them: web-page event objects, urls carrying a fixed set of common query
 * parameters, simple input checks and the update dialog. The uuid and token are backed by
 * SPDelegate under the keys shown, while the channel is held only in memory and read from the
 * manifest metadata on first use. buildUrlByDefaultParams rebuilds the given url and hands the
 * parameter list to buildUrlByDefaultParamsNew, which uses getUUID, getChannelID and isAppPage to
 * fill in values.
 */
package com.minobex.readingjourney.util

import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.view.View
import com.android.readingjourney.App
import com.minobex.readingjourney.R
import com.minobex.readingjourney.model.api.RetrofitClientImpl
import com.minobex.readingjourney.model.bean.JsCustomEvent
import com.minobex.readingjourney.model.bean.UpdateData
import com.minobex.readingjourney.router.ARouterManager
import com.minobex.readingjourney.view.dialog.DialogClickListener
import com.minobex.readingjourney.view.dialog.DialogUtils
import org.json.JSONArray
import java.util.UUID

object ToolUtils {

    var uuid: String by SPDelegate("radmon_uuid", "")

    /**
     * Empty until getChannelID runs; once set, it is returned as cached.
     */
    var channel: String = ""

    /**
     * Read-only here, so this object never writes the token.
     */
    val accessToken: String by SPDelegate("access_token", "")

    fun getChannelID(context: Context?, defaultChannel: String = "default"): String {
        try {
            // Only the first call reads metadata, so a different defaultChannel passed on later
            // calls is ignored.
            if (channel.isEmpty()) {
                // Assigned before the lookup, so a missing package entry, a missing key or a
                // thrown exception all leave the default in place.
                channel = defaultChannel
                val info =
                    context?.packageManager?.getApplicationInfo(
                        context.packageName,
                        PackageManager.GET_META_DATA
                    )
                val bundle = info?.metaData
                if (null != bundle) {
                    channel = bundle.getString("UMENG_CHANNEL", defaultChannel)
                }
            }
        } catch (ignored: Exception) {

        }
        return channel
    }

    fun getUUID(): String {
        // Generated once and written back through the delegate, so later calls return the same
        // value.
        if (uuid.isEmpty()) {
            uuid = UUID.randomUUID().toString()
        }
        return uuid
    }

    /**
    生成journey事件的event名称
     */
    fun buildTriggerEvent(type: String, params: Array<Any>? = null): JsCustomEvent {
        return try {
            // For example, type "close" with params [1, "a"] gives the name "readingjourney.close"
            // with the array [1,"a"].
            val event = "readingjourney.$type"
            val jsonArray: JSONArray
            if (params?.isNotEmpty() == true) {
                jsonArray = JSONArray()
                for (p in params) {
                    jsonArray.put(p)
                }
                JsCustomEvent(event, jsonArray)
            } else {
                JsCustomEvent(event, JSONArray())
            }
        } catch (exc: Exception) {
            exc.printStackTrace()
            // Any failure yields an event with an empty name.
            JsCustomEvent("", JSONArray())
        }
    }

    /**
     * Whether a page is on the app's own server (the backend's scheme and authority): only such a
     * page gets the access token, in its url and from the web view's init params.
     */
    fun isAppPage(url: String?): Boolean {
        val base = Uri.parse(RetrofitClientImpl.baseUrl)
        // A null url counts as a foreign page.
        val page = Uri.parse(url ?: return false)
        // Only scheme and authority are compared, so a differing port counts as another server and
        // the path is ignored.
        return page.scheme == base.scheme && page.authority == base.authority
    }

    /**
    拼接公共参数到url上
     */
    fun buildUrlByDefaultParams(url: String?): String {
        // Null or empty input gives an empty string, not a url with parameters.
        if (url.isNullOrEmpty()) return ""
        val uri = Uri.parse(url)
        val protocol: String? = uri.scheme
        val host: String? = uri.authority
        // The path is taken decoded, while the query and the fragment keep their encoded form.
        val path: String? = uri.path
        val query: String? = uri.encodedQuery
        val ref: String? = uri.encodedFragment

        val sb = StringBuffer()
        sb.append(protocol).append("://")
        sb.append(host)
        sb.append(path)

        if (!query.isNullOrEmpty()) {
            sb.append("?").append(query)
            if (uri.queryParameterNames.size > 0) {
                sb.append("&")
                sb.append(buildUrlByDefaultParamsNew(query, url))
            }
        } else {
            sb.append("?")
            sb.append(buildUrlByDefaultParamsNew("", url))
        }
        // The fragment goes last so it stays after all query parameters.
        if (!ref.isNullOrEmpty()) {
            sb.append("#").append(ref)
        }
        return sb.toString()
    }

    private fun buildUrlByDefaultParamsNew(query: String, url: String): String {
        val suffix = ""
        val sb = StringBuilder(suffix)
        sb.append("&").append("clientType").append("=").append("mobile")
        sb.append("&").append("serverType").append("=")
            .append("prod")
        sb.append("&").append("uuid").append("=").append(getUUID())
        sb.append("&").append("model").append("=").append(Build.BRAND)
        sb.append("&").append("systemVersion").append("=").append(Build.VERSION.RELEASE)
        // The token goes only to pages on the backend's own scheme and authority.
        if (isAppPage(url)) sb.append("&").append("accessToken").append("=").append(accessToken)
        sb.append("&").append("channel").append("=")
            .append(getChannelID(App.getAppContext()))
        sb.append("&").append("nativeVersion").append("=")
            .append(DensityUtils.getVersionName(App.getAppContext()))
        // The value is "none" when offline and "unknow" when online but the type comes back null
        // or empty.
        val networkType: String = if (NetWorkUtils.isNetworkAvailable(App.getAppContext())) {
            NetWorkUtils.getCurrentNetType(App.getAppContext()).let { if (it.isNullOrEmpty()) "unknow" else it }
        } else {
            "none"
        }
        sb.append("&").append("network").append("=").append(networkType)
        return sb.toString()
    }

    /**
     * 判断 录入框参数输入是否正常
     */
    fun isInputValid(photo: String, core: String): Boolean {
        // Both fields must hold something other than whitespace.
        return !photo.isBlank() && !core.isBlank()
    }

    /**
     * 判断 返回结果是否正常
     */
    fun isInputValid(data: String): Boolean {
        return !data.isBlank()
    }


    /**
     * 普通升级弹框
     */

    fun showUpdateDialog(context: Context, updateData: UpdateData?) {
        var title: String = "升级提示"
        var lefts: String = "暂不升级"
        var rights: String = "立即升级"
        var desc: String = ""
        var showLeft:Boolean = true
        // A null updateData shows no dialog at all.
        updateData?.let {
            // With no description, the fixed text depends on forceUpdate, and only a forced update
            // hides the left button. If needUpdate is false and there is no description, desc
            // stays empty and the left button is shown.
            if (it.description.isNullOrEmpty() && it.needUpdate && !it.forceUpdate){
                desc = "有新版本发布啦，快去升级哦～"
            }else if (it.description.isNullOrEmpty() && it.needUpdate && it.forceUpdate){
                desc = "有重要版本发布啦，先升级才能继续使用哦～"
                showLeft = false
            }else if (!it.description.isNullOrEmpty()  ){
                desc = it.description
                // A supplied description is shown as given, and the left button is hidden only
                // when the update is forced.
                showLeft = !it.forceUpdate
            }
            DialogUtils.CommonBuilder(context)
                    .setLayout(R.layout.dlg_alert_update)
                    .setText(R.id.title, title)
                    .setText(R.id.desc, desc)
                    .setText(R.id.left, lefts)
                    .setText(R.id.right, rights)
                    .setClickListener(R.id.right, object : DialogClickListener {
                        override fun onDialogClick(view: View): Boolean {
                            ARouterManager.goBrower(context,it.androidUpdateUrl)
                            // The right button always opens androidUpdateUrl, and its result is
                            // false only for a forced update, while the left button always returns
                            // true.
                            return !it.forceUpdate
                        }
                    })
                    .setClickListener(R.id.left, object : DialogClickListener {
                        override fun onDialogClick(view: View): Boolean {
                            return true
                        }
                    })
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setAutoDismiss(false)
                    .build()
                    .setViewVisible(R.id.left,showLeft)
        }
    }
}
