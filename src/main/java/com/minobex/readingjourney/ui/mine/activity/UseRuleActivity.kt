/*
 * Shows the usage rules for one app permission, whose name is read from the "permission_name"
 * intent extra and reused in the title bar, the heading and the choice of description. initView
 * turns part of a fixed sentence into a coloured link that opens the privacy policy in a web view.
 * initData then fills the heading and picks a description by matching the permission name exactly.
 */
package com.minobex.readingjourney.ui.mine.activity

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.minobex.readingjourney.R
import com.minobex.readingjourney.base.BaseVMActivity
import com.minobex.readingjourney.base.BaseViewModel
import com.minobex.readingjourney.model.bean.ConfigApiBean
import com.minobex.readingjourney.router.ARouterManager
import org.koin.androidx.viewmodel.ext.android.getViewModel

@Route(path = "/minobex/userule")
class UseRuleActivity : BaseVMActivity<BaseViewModel>() {
    /**
     * Read once on first use; if the extra is absent this is null, and the string concatenations
     * below then produce the text "null" followed by the suffix.
     */
    private val mTitle by lazy { intent.getStringExtra("permission_name") }
    override fun initViewModel(): BaseViewModel {
        return getViewModel()
    }

    override fun initTitleBarTitle(): String {
        return mTitle + "使用规则"
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_use_rule
    }

    override fun initView() {
        //SpannableString拿到这个类的一个对象就可以整个标签操作了
        val span =
            SpannableString("您可以通过查看完整的《悠游分级阅读隐私保护政策》来了解更详细的隐私政策信息。")
        //ForegroundColorSpan里放进去的就是你要对文字进行操作的属性，我这里是改变颜色，当然你也可以增长文字大小等操作
        val colorSpan = ForegroundColorSpan(Color.parseColor("#455485"))
        //ClickableSpan声明点击事件的
        val textSpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                // The policy URL is read from the ConfigApiBean singleton when the link is tapped,
                // not when the screen is built.
                ARouterManager.goWebViewActivity(this@UseRuleActivity,ConfigApiBean.INSTANCE.privacyPolicyUrl)
            }

            // Not calling super leaves the default link colour unapplied, so the visible colour
            // comes only from colorSpan.
            override fun updateDrawState(ds: TextPaint) { //去除下划线
                ds.isUnderlineText = false
            }
        }
        //setSpan：把你设置好的东西，放到我们上面建立的SpannableString这个类的对象里去，这样就可以供我们显示了~顾名思义后面（10,23）就是表示起始和结束位置，后面的flag表示span的插入方式
        span.setSpan(colorSpan, 10, 23, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Both spans cover indices 10 to 22, starting at the opening title bracket, so the indices
        // must be recounted if the sentence changes.
        span.setSpan(textSpan, 10, 23, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        val tv = findViewById<View>(R.id.rule) as TextView
        //点击哪个文本使用setMovementMethod这个方法
        tv.movementMethod = LinkMovementMethod.getInstance()
        val textView = findViewById<View>(R.id.rule) as TextView
        textView.text = span
    }

    override fun initData() {
        findViewById<TextView>(R.id.title_tv).text = mTitle + "权限"
        // Only these three names set a description; any other name leaves the layout's default
        // content text.
        when (mTitle) {
            "文件存储和访问" -> {
                findViewById<TextView>(R.id.content).text = "我们获取您的文件储存和访问权限，以便存储APP的图片、音频和视频文件，节省您的数据流量。"
            }
            "相机" -> {
                findViewById<TextView>(R.id.content).text = "我们访问您的相机，以便在意见反馈等功能中采集所需图像。"
            }
            "麦克风" -> {
                findViewById<TextView>(R.id.content).text = "我们访问您的麦克风，以便在习题录音等功能中采集您的声音。"
            }
        }
    }
}
