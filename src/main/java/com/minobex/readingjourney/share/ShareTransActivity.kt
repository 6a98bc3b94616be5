/*
 * This activity runs the share that ShareManager requests. It maps key_type to a share platform,
 * builds an image or a web-link media object, and starts a ShareAction with itself as the
 * listener. The success, error and cancel callbacks each finish the activity and pass the outcome
 * to ShareManager's listener; success and error also show a toast. onActivityResult hands results
 * to UMShareAPI so the SDK can reach those callbacks. A second onResume also closes the activity,
 * and onDestroy clears the buffer and icon url held in ShareManager.
 */
package com.minobex.readingjourney.share

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.minobex.readingjourney.util.toast
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import java.io.File

/**
 * 封装的分享Activity
 *
 */
class ShareTransActivity : Activity(), UMShareListener {

    /**
     * Becomes true at the first onResume. Any later resume means the user has come back from the
     * platform app.
     */
    private var isResume = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handleIntent(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    override fun onResume() {
        super.onResume()
        // The first resume follows launch and starts nothing. A later resume finishes the activity
        // even if no share callback has arrived.
        if (isResume) {
            finish()
        }
        isResume = true
    }

    private var mShareAction: ShareAction? = null

    private fun handleIntent(intent: Intent) {
        // A new action is made for each Intent, so onNewIntent replaces the one from any earlier
        // request.
        mShareAction = ShareAction(this)
        val shareType = intent.getIntExtra("key_type", -1)
        val title = intent.getStringExtra("key_title")
        val content = intent.getStringExtra("key_content")
        val shareInfoType = intent.getIntExtra("key_shareInfoType", -1)
        // Not set when sharing image bytes, so it may be null
        val url = intent.getStringExtra("key_url")
        // Taken from the singleton, not the Intent. It is null unless shareByImageBytes set it and
        // no onDestroy has cleared it since.
        val bs = ShareManager.instance.bitmapBuffer
        shareByType(shareType, title, content, shareInfoType, url, bs)
    }

    private fun shareByType(shareType: Int, title: String?, content: String?, shareInfoType: Int, url: String?, bs: ByteArray?) {
        // MORE marks an unknown type. For example, a missing key_type reads as -1, matches no
        // branch and leads to the failure toast.
        var share_media: SHARE_MEDIA = SHARE_MEDIA.MORE
        when (shareType) {
            0 -> share_media = SHARE_MEDIA.WEIXIN
            1 -> share_media = SHARE_MEDIA.WEIXIN_CIRCLE
            2 -> share_media = SHARE_MEDIA.QZONE
            3 -> share_media = SHARE_MEDIA.QQ
        }
        if (share_media != SHARE_MEDIA.MORE) {
            // Missing or empty values fall back to the app defaults in the companion object.
            val urlStr = if (url.isNullOrEmpty()) APP_URL else url
            val titleStr = if (title.isNullOrEmpty()) APP_SHARE_TITEL else title
            val contentStr = if (content.isNullOrEmpty()) APP_SHARE_SUB_TITEL else content
            // Kind 1 shares a file, kind 3 shares bytes, and any other kind shares a web link.
            if (shareInfoType == 1) {
                // For image files the url extra holds the file path
                val file = File(urlStr)
                val umImage = UMImage(this@ShareTransActivity.applicationContext, file)
                // Only WEIXIN gets a thumbnail, built from the same source as the image.
                if (share_media == SHARE_MEDIA.WEIXIN) {
                    umImage.setThumb(UMImage(this@ShareTransActivity.applicationContext, file))
                }
                umImage.compressStyle = UMImage.CompressStyle.SCALE

                mShareAction!!.withMedia(umImage).setPlatform(share_media).setCallback(this).share()
            } else if (shareInfoType == 3) {
                val umImage = UMImage(this@ShareTransActivity.applicationContext, bs)
                if (share_media == SHARE_MEDIA.WEIXIN) {
                    umImage.setThumb(UMImage(this@ShareTransActivity.applicationContext, bs))
                }
                umImage.compressStyle = UMImage.CompressStyle.SCALE
                mShareAction!!.withMedia(umImage).setPlatform(share_media).setCallback(this).share()
            } else {
                val iconUrl = ShareManager.instance.shareIconUrl
                val web = UMWeb(urlStr)
                web.title = titleStr
                // The link shows a thumbnail only when a caller set shareIconUrl before the share.
                if (!iconUrl.isNullOrEmpty()) {
                    web.setThumb(UMImage(this@ShareTransActivity.applicationContext, iconUrl))
                }
                web.description = contentStr
                // The title is sent as the text too, next to the web media.
                mShareAction!!.withText(titleStr).withMedia(web).setPlatform(share_media).setCallback(this).share()
            }
        } else {
            // An unknown platform ends the activity at once, since nothing was started.
            toast(this, "分享失败,请刷新重试!")
            finish()
        }

    }

    override fun onStart(share_media: SHARE_MEDIA) {}

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Needed so the SDK can process the result coming back from the platform app and call this
        // activity's listener methods.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    override fun onResult(share_media: SHARE_MEDIA) {
        toast(this, "分享成功")
        // The activity finishes before the listener runs, so the listener should not rely on this
        // activity.
        finish()
        if (ShareManager.instance.onShareSuccessLinsenter != null) {
            ShareManager.instance.onShareSuccessLinsenter!!.shareResult(true, share_media)
        }
    }

    override fun onError(share_media: SHARE_MEDIA, throwable: Throwable) {
        toast(this, if (throwable.message.isNullOrEmpty()) "分享失败" else throwable.message!!)
        finish()
        if (ShareManager.instance.onShareSuccessLinsenter != null) {
            ShareManager.instance.onShareSuccessLinsenter!!.shareResult(false, share_media)
        }
    }

    override fun onCancel(share_media: SHARE_MEDIA) {
        finish()
        if (ShareManager.instance.onShareSuccessLinsenter != null) {
            ShareManager.instance.onShareSuccessLinsenter!!.shareResult(false, share_media)
        }
    }

    override fun onDestroy() {
        // Detaches this activity from the action. mShareAction is set because handleIntent runs in
        // onCreate.
        mShareAction!!.setCallback(null)
        // Resets shared state so the next share does not reuse this icon or these bytes.
        ShareManager.instance.shareIconUrl = ""
        ShareManager.instance.bitmapBuffer = null
        super.onDestroy()
    }

    companion object {
        private const val APP_URL = "http://www.share.example"
        private const val APP_SHARE_TITEL = "悠游分级阅读"
        private const val APP_SHARE_SUB_TITEL = "悠游分级阅读"
    }
}
