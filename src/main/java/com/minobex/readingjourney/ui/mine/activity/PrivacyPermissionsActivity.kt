/*
 * Shows the privacy permission page for three permissions: microphone, camera and storage. Each
 * permission gets an explanation whose trailing phrase is a colored link without underline, and
 * the link opens that permission's usage-rule page. Each time the page resumes, every row whose
 * runtime permission is granted is marked as enabled. Tapping any row logs an analytics event with
 * that row's current status text, then calls ARouterManager.goSetting.
 */
package com.minobex.readingjourney.ui.mine.activity

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.minobex.readingjourney.R
import com.minobex.readingjourney.analytics.AnalyticsEvents
import com.minobex.readingjourney.base.BaseVMActivity
import com.minobex.readingjourney.base.BaseViewModel
import com.minobex.readingjourney.router.ARouterManager

import org.koin.androidx.viewmodel.ext.android.getViewModel

@Route(path = "/minobex/privacypermissions")
class PrivacyPermissionsActivity :
        BaseVMActivity<BaseViewModel>(), View.OnClickListener {

    /**
     * These are the three permissions checked in onResume, and nothing in this class reassigns
     * them.
     */
    private var storagePermission: String = Manifest.permission.WRITE_EXTERNAL_STORAGE
    private var cameraPermission: String = Manifest.permission.CAMERA
    private var audioPermission: String = Manifest.permission.RECORD_AUDIO

    override fun initViewModel(): BaseViewModel {
        return getViewModel(clazz = BaseViewModel::class)
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_privacy_permissions
    }

    override fun initView() {

        // Logs the page-level event with no parameters each time initView runs.
        AnalyticsEvents.onEvent(this, AnalyticsEvents.privacyPrivilegeAppEvent, null)

        // This activity handles all three row taps in onClick and tells them apart by view id.
        findViewById<RelativeLayout>(R.id.privacy_camera).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.privacy_microphone).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.privacy_storage).setOnClickListener(this)
    }

    override fun initTitleBarTitle(): String {
        return "隐私权限设置"
    }

    override fun initData() {
        // The spans below cover the last 7 characters of this text. That is the space after the
        // prefix plus the six-character rule name, so editing the text means editing the offset
        // too.
        val rule1 = SpannableString("以便在习题录音等功能中采集您的声音。关于 麦克风使用规则")
        val colorSpan1 = ForegroundColorSpan(Color.parseColor("#455485"))
        // A click opens the rule page for the named permission. updateDrawState only removes the
        // underline, so the link's color comes from the separate color span.
        val clickableSpan1: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                ARouterManager.goUseRuleActivity(this@PrivacyPermissionsActivity, "麦克风")
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false
            }
        }
        // The trailing characters of each text form the clickable rule link
        rule1.setSpan(colorSpan1, rule1.length - 7, rule1.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        rule1.setSpan(clickableSpan1, rule1.length - 7, rule1.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // LinkMovementMethod is what passes taps on to the ClickableSpan. Without it, the link
        // would only be colored text.
        findViewById<TextView>(R.id.rule1).movementMethod = LinkMovementMethod.getInstance()
        findViewById<TextView>(R.id.rule1).text = rule1


        val rule2 = SpannableString("以便在意见反馈等功能中采集所需图像。关于 相机使用规则")
        val colorSpan2 = ForegroundColorSpan(Color.parseColor("#455485"))
        val clickableSpan2: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                ARouterManager.goUseRuleActivity(this@PrivacyPermissionsActivity, "相机")
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false
            }
        }
        // Offset 6 matches exactly the six-character rule name, so unlike rule1 the space before
        // it is not part of the link.
        rule2.setSpan(clickableSpan2, rule2.length - 6, rule2.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        rule2.setSpan(colorSpan2, rule2.length - 6, rule2.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        findViewById<TextView>(R.id.rule2).movementMethod = LinkMovementMethod.getInstance()
        findViewById<TextView>(R.id.rule2).text = rule2

        val rule3 = SpannableString("以便存储APP的图片、音频和视频文件，节省您的数据流量。关于 文件存储和访问使用规则")
        val colorSpan3 = ForegroundColorSpan(Color.parseColor("#455485"))
        val clickableSpan3: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                ARouterManager.goUseRuleActivity(this@PrivacyPermissionsActivity, "文件存储和访问")
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false
            }
        }
        // Offset 11 matches the eleven-character rule name at the end of rule3.
        rule3.setSpan(clickableSpan3, rule3.length - 11, rule3.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        rule3.setSpan(colorSpan3, rule3.length - 11, rule3.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        findViewById<TextView>(R.id.rule3).movementMethod = LinkMovementMethod.getInstance()
        findViewById<TextView>(R.id.rule3).text = rule3

    }

    /**
     * Returns true only when the permission is currently granted to this process or its caller.
     * Any other result, including denied, gives false.
     */
    private fun hasPermission(context: Context, permission: String): Boolean {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Runs on every resume, so a permission granted while the user was away shows up on return.
     * Rows are only ever set to the enabled text here and never set back, so a revoked permission
     * keeps whatever text the view already had.
     */
    override fun onResume() {
        super.onResume()
        if (hasPermission(this, audioPermission)) {
            //麦克风
            findViewById<TextView>(R.id.setText1).text = "已开启"
        }
        if (hasPermission(this, cameraPermission)) {
            //相机
            findViewById<TextView>(R.id.setText2).text = "已开启"
        }
        if (hasPermission(this, storagePermission)) {
            //文件存储
            findViewById<TextView>(R.id.setText3).text = "已开启"
        }


    }

    override fun onClick(v: View?) {
        // v!! throws if a null view is passed. Each branch compares against the id of the
        // looked-up row, which is the same id the listener was attached to in initView.
        when (v!!.id) {
            findViewById<RelativeLayout>(R.id.privacy_camera).id -> {

                var map = LinkedHashMap<String, Any>()
                // The event records the row's status label as it is shown right now, for example
                // the enabled text once onResume has found the camera permission granted.
                map.put(AnalyticsEvents.buttonNameParam, findViewById<TextView>(R.id.setText2).text)
                AnalyticsEvents.onEvent(this, AnalyticsEvents.privacyPrivilegeButtonEvent, map)

                ARouterManager.goSetting(this)
            }
            findViewById<RelativeLayout>(R.id.privacy_microphone).id -> {

                var map = LinkedHashMap<String, Any>()
                map.put(AnalyticsEvents.buttonNameParam, findViewById<TextView>(R.id.setText1).text)
                AnalyticsEvents.onEvent(this, AnalyticsEvents.privacyPrivilegeButtonEvent, map)

                ARouterManager.goSetting(this)
            }
            findViewById<RelativeLayout>(R.id.privacy_storage).id -> {

                var map = LinkedHashMap<String, Any>()
                map.put(AnalyticsEvents.buttonNameParam, findViewById<TextView>(R.id.setText3).text)
                AnalyticsEvents.onEvent(this, AnalyticsEvents.privacyPrivilegeButtonEvent, map)

                ARouterManager.goSetting(this)
            }

        }
    }
}
