/*
 * Keeps one shared ShareManager that turns share requests into an Intent that starts
 * ShareTransActivity. The Intent carries the platform type, title, content and a payload kind: 1
 * for an image file path, 2 for a link, 3 for image bytes. Image bytes are not put in the Intent;
 * they stay in bitmapBuffer, and the activity reads them there and clears them. init must get a
 * non-null Context before any share call, because every share method dereferences it with !!.
 * ShareTransActivity calls the optional listener with the outcome.
 */
package com.minobex.readingjourney.share

import android.content.Context
import android.content.Intent
import com.umeng.socialize.bean.SHARE_MEDIA

class ShareManager private constructor() {

    /**
     * ShareTransActivity reads this after a share succeeds, fails or is cancelled. When it is
     * null, nobody is told.
     */
    var onShareSuccessLinsenter: OnShareSuccessLinsenter? = null

    fun setOnShareSuccessLinstener(mOnShareSuccessLinsenter: OnShareSuccessLinsenter?) {
        this.onShareSuccessLinsenter = mOnShareSuccessLinsenter
    }

    interface OnShareSuccessLinsenter {
        fun shareResult(isOk: Boolean, mediaType: SHARE_MEDIA?)
    }

    companion object {
        /**
         * The synchronized lazy delegate builds the single instance on first access, even when
         * several threads reach it at once.
         */
        val instance: ShareManager by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { ShareManager() }
        /**
         * Stored in the companion and used to build and start every share Intent. Nothing here
         * ever clears it.
         */
        private var mContext: Context? = null

        /**
         * 初始化分享组件
         */
        fun init(context: Context?) {
            mContext = context
        }
    }

    /**
     * Thumbnail for link shares only. ShareTransActivity resets it in onDestroy, so set it again
     * before each link share.
     */
    var shareIconUrl: String = ""

    var bitmapBuffer: ByteArray? = null

    fun shareByUrl(type: Int, title: String?, content: String?, url: String?) {
        val shareIntent = Intent(mContext, ShareTransActivity::class.java)
        // Needed because mContext may not be an Activity, for example the application context.
        shareIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        shareIntent.putExtra("key_type", type)
        shareIntent.putExtra("key_title", title)
        shareIntent.putExtra("key_content", content)
        // Payload kind 2 means a web link. ShareTransActivity treats any kind other than 1 or 3 as
        // a link.
        shareIntent.putExtra("key_shareInfoType", 2)
        shareIntent.putExtra("key_url", url)
        mContext!!.startActivity(shareIntent)
    }

    fun shareByImageFile(type: Int, title: String?, content: String?, path: String?) {
        val shareIntent = Intent(mContext, ShareTransActivity::class.java)
        shareIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        shareIntent.putExtra("key_type", type)
        shareIntent.putExtra("key_title", title)
        shareIntent.putExtra("key_content", content)
        shareIntent.putExtra("key_shareInfoType", 1)
        // The file path travels in the url extra, and ShareTransActivity turns it into a File.
        shareIntent.putExtra("key_url", path)
        mContext!!.startActivity(shareIntent)
    }

    fun shareByImageBytes(type: Int, title: String?, content: String?, bytes: ByteArray?) {
        val shareIntent = Intent(mContext, ShareTransActivity::class.java)
        shareIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        shareIntent.putExtra("key_type", type)
        shareIntent.putExtra("key_title", title)
        shareIntent.putExtra("key_content", content)
        shareIntent.putExtra("key_shareInfoType", 3)
        // The bytes go through this shared field, not an extra. Assigning it before startActivity
        // lets handleIntent read it.
        bitmapBuffer = bytes
        mContext!!.startActivity(shareIntent)
    }

}
