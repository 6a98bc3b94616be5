/*
 * Shows a non-cancelable consent dialog, and a follow-up dialog if the user declines. The consent
 * text carries two links, built from the customer protocol and privacy policy URLs in
 * ConfigApiBean, and a tapped link opens in a web view. Agreeing hands control to the caller's
 * listener. Declining swaps to a "must read" dialog whose agree button reopens the first dialog
 * and whose cancel button finishes the activity. The context must be an AppCompatActivity for
 * links and finishing to work.
 */
package com.minobex.readingjourney.view.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.minobex.readingjourney.R
import com.minobex.readingjourney.model.bean.ConfigApiBean
import com.minobex.readingjourney.router.ARouterManager
import com.minobex.readingjourney.util.SpannableTextUtils

class UserAgreementDialogUtil {
//显示用户协议弹窗 agreeClick是点击同意按钮的监听事件
    fun showUserAgreementDialog(context: Context, agreeClick: DialogClickListener) {
        val view: View = LayoutInflater.from(context).inflate(R.layout.dialog_user_agreement_dialog_layout, null)
        var content1 = view.findViewById<TextView>(R.id.tv_dialog_common_content1)
        // The builder is declared before it is assigned so the anonymous listeners built in the
        // same expression can capture it and dismiss the dialog when clicked.
        var builder: DialogUtils.CommonBuilder? = null
        builder = DialogUtils.CommonBuilder(context)
            .setView(view)
            //取消
            .setClickListener(R.id.left, object : DialogClickListener {
                override fun onDialogClick(view: View): Boolean {
                    builder?.dismiss()
                    // The same agreeClick is passed on, so the caller's listener still runs if the
                    // user later agrees in the first dialog.
                    showUserAgreementMustDialog(context,agreeClick)
                    return true
                }
            })
            //同意
            .setClickListener(R.id.right,agreeClick)

        // Each anchor's href is one of the two policy URLs, and the lambda receives the URL of the
        // tapped link.
        SpannableTextUtils.setClickUnderLineText(
            content1, "#007aff", context.getString(R.string.user_agreement_content1) +
                    "<a href=" + ConfigApiBean.INSTANCE.customerProtocolUrl + ">《悠游分级阅读用户服务协议》" + "</a>" +
                    "和" + "<a href=" + ConfigApiBean.INSTANCE.privacyPolicyUrl + ">《悠游分级阅读隐私保护政策》" + "</a>" +
                    context.getString(R.string.user_agreement_content2)
        ) { url: String ->

            ARouterManager.goWebViewActivity(context as AppCompatActivity, url)
        }
        // Back presses and outside taps cannot skip the choice.
        builder?.setCancelable(false)
        builder?.create()?.show()
    }
    //必须阅读用户协议弹窗
    fun showUserAgreementMustDialog(context: Context, agreeClick: DialogClickListener){
        var builder: DialogUtils.CommonBuilder? = null
            builder = DialogUtils.CommonBuilder(context)
                .setLayoutId(R.layout.dialog_user_agreement_must_dialog_layout)
                //取消
                .setClickListener(R.id.left, object : DialogClickListener {
                    override fun onDialogClick(view: View): Boolean {
                        (context as AppCompatActivity).finish() //关闭activity
                        builder?.dismiss()
                        return true
                    }
                })
                //同意
                .setClickListener(R.id.right, object : DialogClickListener {
                    override fun onDialogClick(view: View): Boolean {
                        builder?.dismiss()
                        // Agreeing here only returns to the first dialog; consent is reported only
                        // through agreeClick there.
                        showUserAgreementDialog(context,agreeClick)
                        return true
                    }
                })
        builder?.setCancelable(false)
        builder?.create()?.show()
    }
}
