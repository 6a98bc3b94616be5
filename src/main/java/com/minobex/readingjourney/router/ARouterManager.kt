/*
 * Starts screens through ARouter route paths, plus two plain-Intent helpers that open a browser
 * and this app's system settings page. Each go* method builds a request for one path, attaches
 * extras under the key constants declared here, and calls navigation. The destination pages read
 * those same keys, usually through inject. init has to run before any navigation, because it fills
 * ARouter's route-table cache and then starts ARouter.
 */
package com.minobex.readingjourney.router

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import com.alibaba.android.arouter.facade.callback.NavigationCallback
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.arouter.utils.Consts

/**
 * Description ARouterManager
 */
object ARouterManager {
    const val NEED_LOGIN = 1
    //分享信息
    const val EXTRA_SHARE_TITLE = "shareTitle"
    const val EXTRA_SHARE_CONTENT = "shareContent"
    const val EXTRA_SHARE_URL = "shareUrl"

    //分享参数
    const val EXTRA_SHARE_COVERURL = "shareCoveurl"
    const val EXTRA_SHARE_ENAME = "shareEname"
    const val EXTRA_SHARE_CNAME = "shareCname"
    const val EXTRA_SHARE_WORKS = "share_works"  // 是否显示作品按钮

    //书籍信息
    const val EXTRA_ID = "bookId"

    //支付结果参数
    const val EXTRA_HAS_PAY = "hasPaid"
    const val EXTRA_ORDER_ID = "orderId"
    const val EXTRA_SELECT_NUM = "selectNum"
    const val EXTRA_TAB_SELECT_NUM = "tabSelectNum"
    const val EXTRA_PRODUCT_ID = "productId"
    /**
     * EXTRA_LOAD_PARAMS carries a String for the web page and a Boolean for the activation-code
     * page. Each destination must read it with the type its own caller writes.
     */
    const val EXTRA_LOAD_URL = "url"
    const val EXTRA_LOAD_PARAMS = "params"
    const val EXTRA_SOURCE = "source"
    const val EXTRA_SCREEN_ORIENTATION = "orientation"
    const val EXTRA_SHOW_TITLE_BAR = "showTitle"

    const val EXTRA_MESSAGE_ID = "messageId"
    const val EXTRA_MESSAGE_DETAILS_URL = "messageImageUrl"
    const val EXTRA_HEAD_NAME = "headName"

    const val DUBING_PATH_PARAMS = "videoPath"
    const val EXTRA_PERMISSION_NAME = "permission_name"
    const val EXTRA_ENTER_FROM_WELCOME = "enter_from_welcome"

    const val DUBING_SAVE_PARAMS = "dubingSaveParams"  //配音进入发布页的参数  预览视频路径或草稿箱视频
    /**
     * The share panel and the dubbing preview page both use this key for the isComeMine flag.
     */
    const val EXTRA_DUBING_TYPE_PARAMS = "type_params"

    const val EXTRA_CURRENT_PARAM = "currentParam"
    const val EXTRA_NEXT_PARAM = "nextParam"

    const val EXTRA_CURRENT_TYPE = "currentType"
    const val EXTRA_NEXT_TYPE = "nextType"

    const val EXTRA_MESSAGE = "message"

    const val EXTRA_FROM = "fromSource"

    /**
     * 初始化阿里云路由
     */
    fun init(app: Application) {
        // ARouter finds the route tables that arouter-compiler generates by scanning the APK's dex
        // files, and keeps their names in its cache for later starts of the same version. A host
        // without dex files gets them from that cache, which is filled here.
        val info = app.packageManager.getPackageInfo(app.packageName, 0)
        // commit() returns only after the values are written, so the table set and the current
        // version name and code are stored before ARouter.init on the next step looks for them.
        app.getSharedPreferences(Consts.AROUTER_SP_CACHE_KEY, Context.MODE_PRIVATE).edit()
            .putStringSet(Consts.AROUTER_SP_KEY_MAP, ROUTE_TABLES)
            .putString(Consts.LAST_VERSION_NAME, info.versionName)
            .putInt(Consts.LAST_VERSION_CODE, info.versionCode)
            .commit()
        // Every build(...).navigation(...) call in this object depends on this having run first.
        ARouter.init(app)
    }

    /**
     * The tables of this app (module name "app") and of arouter-api itself.
     */
    private val ROUTE_TABLES = setOf(
        "com.alibaba.android.arouter.routes.ARouter\$\$Root\$\$app",
        "com.alibaba.android.arouter.routes.ARouter\$\$Providers\$\$app",
        "com.alibaba.android.arouter.routes.ARouter\$\$Root\$\$arouterapi",
        "com.alibaba.android.arouter.routes.ARouter\$\$Providers\$\$arouterapi"
    )

    /**
     * Fills the given object's ARouter-injected fields from the extras of the request that opened
     * it. Targets read keys such as EXTRA_ID or EXTRA_SOURCE this way.
     */
    fun inject(any: Any) {
        ARouter.getInstance().inject(any)
    }

    /**
     * 进入找回密码
     *
     * @param activity
     */
    fun goFindPwdActivity(activity: Activity) {
        ARouter.getInstance().build("/minobex/findpwd")
            .navigation(activity)
    }

    /**
     * 进入注册
     *
     * @param activity
     */
    fun goRegisterActivity(activity: Activity) {
        ARouter.getInstance().build("/minobex/register")
            .navigation(activity)
    }

    /**
     * 进入webview
     *
     * @param context
     * @param url
     */
    fun goWebViewActivity(context: Context?, url: String?, params: String? = "", showTitleBar: Boolean = true, orientation: String? = "", callBack: NavigationCallback? = null) {
        // When url is null or empty, nothing is started and callBack is never called.
        if (url != null && !url.isEmpty()) {
            if (url.startsWith("readingjourney")) {
                ARouter.getInstance().build(Uri.parse(url))
                    .navigation(context, callBack)
            } else {
                ARouter.getInstance().build("/minobex/webview")
                    .withString(EXTRA_LOAD_URL, url)
                    .withString(EXTRA_LOAD_PARAMS, params)
                    .withBoolean(EXTRA_SHOW_TITLE_BAR, showTitleBar)
                    .withString(EXTRA_SCREEN_ORIENTATION, orientation)
                    .navigation(context, callBack)
            }
        }
    }

    /**
     * 进入激活码激活页
     *
     * @param activity
     */
    fun goActivationCodeActivity(activity: Activity, isShowRecord: Boolean, source: String) {
        // isShowRecord travels under EXTRA_LOAD_PARAMS, not under a key of its own.
        ARouter.getInstance().build("/minobex/actcode")
            .withBoolean(EXTRA_LOAD_PARAMS, isShowRecord)
            .withString(EXTRA_SOURCE, source)
            .navigation(activity)
    }

    /**
     * 进去主页面 * @param context
     */
    fun goMainActivity(context: Context?,  callBack: NavigationCallback? = null) {
        // No extras or flags are added, so the main page opens above the current stack. Compare
        // goMainActivityEmptyStack.
        ARouter.getInstance().build("/minobex/main")
            .navigation(context, callBack)
    }
    /**
     * Opens the main screen, beneath a deep link's or a notification's page when called before it
     * starts.
     */
    fun navigate(activity: Activity) {
        // Passes no callback, so the caller learns nothing about a failed lookup.
        goMainActivity(activity)
    }

    /**
     * 进去搜索 * @param activity
     */
    fun goSearchActivity(activity: Context) {
        ARouter.getInstance().build("/minobex/search")
            .navigation(activity)
    }

    /**
     * 进入书籍详情页面
     */
    fun goBookDetails(activity: Context, id: Int) {
        // EXTRA_ID is written as an Int here and in goJourneyBookShow and goJoureyList, but as a
        // String in the other methods. Each target must read it with the type its caller uses.
        ARouter.getInstance().build("/minobex/bookDetail").withInt(EXTRA_ID, id).navigation(activity)
    }

    /**
     * 进入配音页面
     */
    fun goDubbingDetails(activity: Context, id: String?) {
        ARouter.getInstance().build("/minobex/dubbing").withString(EXTRA_ID, id).navigation(activity)
    }

    /**
     * 进入书籍详情页面  已购买
     */
    fun goJourneyDetailBuy(activity: Context, id: String, source: String) {
        ARouter.getInstance().build("/minobex/journeydetailbuy").withString(EXTRA_ID, id)
            .withString(EXTRA_SOURCE, source)
            .navigation(activity)
    }

    /**
     * 进入最近配音详情页面
     */
    fun goDubbingRecordDetails(activity: Context, id: String) {
        ARouter.getInstance().build("/minobex/dubbingrecord").withString(EXTRA_ID, id).navigation(activity)
    }

    /**
     * 进入播放发布页
     * @param id 课程id防止返回到错误详情页  outputVideoPath
     * @param dubingSavParams 草稿箱类型
     */
    fun goDubbingPreActivity(activity: Activity, id: String, outputVideoPath: String? = "", dubingSavParams:String= "",isComeMine:Boolean = false) {
        // outputVideoPath may be null, and it is then stored as a null extra. The defaults "" and
        // false apply when a caller opens the preview without a path or draft.
        ARouter.getInstance().build("/minobex/dubrecorddetailpreview").withString(EXTRA_ID, id)
            .withString(DUBING_SAVE_PARAMS, dubingSavParams)
            .withBoolean(EXTRA_DUBING_TYPE_PARAMS, isComeMine)
            .withString(DUBING_PATH_PARAMS, outputVideoPath).navigation(activity)
    }

    /**
     * 进入课程头部界面
     */
    fun goJourneyBookShow(activity: Context, id: Int, fromSource: String) {
        // fromSource goes under EXTRA_FROM ("fromSource"), while other pages take their origin
        // under EXTRA_SOURCE.
        ARouter.getInstance().build("/minobex/journeybookshow").withInt(EXTRA_ID, id)
                .withString(EXTRA_FROM, fromSource)
                .navigation(activity)
    }

    /**
     * 进去课程*
     */
    fun goJourneyDetail(activity: Context, id: String, source: String) {
        ARouter.getInstance().build("/minobex/journeydetail")
                .withString(EXTRA_ID, id)
                .withString(EXTRA_SOURCE, source)
                .navigation(activity)
    }

    /**
     * 去确认订单页面
     * @param activity
     */
    fun goOrderConfirm(activity: Context, productId: Int, orderId: Long, source: String) {
        // orderId is a Long and productId an Int. A target reading them with another type gets
        // that type's default instead.
        ARouter.getInstance().build("/minobex/orderconfirm")
                .withInt(EXTRA_PRODUCT_ID, productId)
                .withLong(EXTRA_ORDER_ID, orderId)
                .withString(EXTRA_SOURCE, source)
                .navigation(activity)
    }

    /**
     * 去我的订单
     * @param activity
     */
    fun goMyOrder(activity: Context) {
        ARouter.getInstance().build("/minobex/myorder")

            .navigation(activity)
    }

    /**
     * 消息详情 * @param activity
     */
    fun goMessageDetails(activity: Context, id: Int) {
        ARouter.getInstance().build("/minobex/messagelistdetails")
                .withInt(EXTRA_MESSAGE_ID, id)
                .navigation(activity)
    }

    /**
     * 图片详情
     * @param activity
     */
    fun goMessageImageDetails(activity: Context, url: String) {
        ARouter.getInstance().build("/minobex/ImageDetails")
                .withString(EXTRA_MESSAGE_DETAILS_URL, url)
                .navigation(activity)
    }

    /**
     * 我的头像
     * @param activity
     */
    fun goMyHeadPortrait(activity: Context, name: String?) {
        ARouter.getInstance().build("/minobex/myheadportrait").withString(EXTRA_HEAD_NAME, name)
                .navigation(activity)
    }

    /**
     * 支付结果
     * @param activity
     */
    fun goPayResult(activity: Context, hasPaid: Boolean, orderId: Long, productId: Int, source: String) {
        // Takes the same product, order and source extras as goOrderConfirm, plus whether payment
        // succeeded.
        ARouter.getInstance().build("/minobex/payresult")
                .withBoolean(EXTRA_HAS_PAY, hasPaid)
                .withLong(EXTRA_ORDER_ID, orderId)
                .withInt(EXTRA_PRODUCT_ID, productId)
                .withString(EXTRA_SOURCE, source)
                .navigation(activity)
    }

    /**
     * 进入主页面 * @param activity
     */
    fun goMainActivityEmptyStack(activity: Activity, selectNum: Int, tabSelect: Int = 0) {
        // NEW_TASK together with CLEAR_TASK removes every existing activity in the task, so the
        // main page becomes the only screen. selectNum and tabSelect, default 0, tell it which
        // section and tab to show.
        ARouter.getInstance().build("/minobex/main")
            .withInt(EXTRA_SELECT_NUM, selectNum)
            .withInt(EXTRA_TAB_SELECT_NUM, tabSelect)
            .withFlags( Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK).navigation(activity)
    }

    /**
     * 课程完成页 * @param activity
     */
    fun goJourneyResult(activity: Context, currentParam: String, nextParam: String, currentType: String, nextType: String, message: String, detailId:String) {
        // Passes both the finished step and the next one (param and type for each), along with a
        // message and the detail id.
        ARouter.getInstance().build("/minobex/journeyresult")
                .withString(EXTRA_CURRENT_PARAM, currentParam)
                .withString(EXTRA_MESSAGE, message)

                .withString(EXTRA_NEXT_PARAM, nextParam)
                .withString(EXTRA_CURRENT_TYPE, currentType)
                .withString(EXTRA_NEXT_TYPE, nextType)
                .withString(EXTRA_ID, detailId)
                .navigation(activity)
    }

    /**
     * Shorter overload for the same panel. It sets no works, names, cover or id extras, so the
     * panel sees those as absent, and its String arguments may be null.
     */
    fun goShare(activity: Context, shareTitle: String?, shareContent: String?, shareUrl: String?, isComeMine: Boolean) {
        ARouter.getInstance().build("/minobex/sharepanel")
                .withString(EXTRA_SHARE_TITLE, shareTitle)
                .withString(EXTRA_SHARE_CONTENT, shareContent)
                .withBoolean(EXTRA_DUBING_TYPE_PARAMS, isComeMine)
                .withString(EXTRA_SHARE_URL, shareUrl)
                .navigation(activity)
    }

    /**
     * 统一分享界面
     *
     * @param activity
     * @param shareTitle
     * @param shareContent
     * @param shareUrl
     * @param showWorks
     * @param cname
     * @param coverUrl
     */
    fun goShare(activity: Context, shareTitle: String, shareContent: String, shareUrl: String, showWorks: Boolean, cname: String, coverUrl: String,
                ename: String, dubId: String, isComeMine: Boolean) {
        // Full overload: it adds the works-button flag, both names, the cover image and the
        // dubbing id under EXTRA_ID, and every String argument here is non-null.
        ARouter.getInstance().build("/minobex/sharepanel")
                .withString(EXTRA_SHARE_TITLE, shareTitle)
                .withString(EXTRA_SHARE_CONTENT, shareContent)
                .withBoolean(EXTRA_SHARE_WORKS, showWorks)
                .withString(EXTRA_SHARE_CNAME, cname)
                .withString(EXTRA_SHARE_COVERURL, coverUrl)
                .withString(EXTRA_SHARE_ENAME, ename)
                .withString(EXTRA_SHARE_URL, shareUrl)
                .withString(EXTRA_ID, dubId)
                .withBoolean(EXTRA_DUBING_TYPE_PARAMS, isComeMine)
                .navigation(activity)
    }

    /**
     * 视频播放
     *
     * @param videoPath
     * @param dubId
     */
    fun goMediaPlayerActivity(videoPath: String?, dubId: String?) {
        // Calls navigation() without a context, so ARouter uses the application context it got in
        // init. With a non-Activity context, ARouter adds FLAG_ACTIVITY_NEW_TASK itself.
        ARouter.getInstance().build("/minobex/dubmediaplayer")
                .withString(DUBING_PATH_PARAMS, videoPath)
                .withString(EXTRA_ID, dubId)
                .navigation()
    }

    /**
     * 浏览器
     *
     * @param context
     * @param url
     */
    fun goBrower(context: Context, url: String) {
        // Opens the url in any app that handles ACTION_VIEW, without ARouter.
        try {
            val uri = Uri.parse(url)
            context.startActivity(Intent(Intent.ACTION_VIEW, uri))
        } catch (e: Exception) {
            // Any failure, e.g. ActivityNotFoundException when no app handles the URI, is printed
            // and swallowed. The caller gets no result either way.
            e.printStackTrace()
        }
    }


    /**
     * 订单详情页面
     * @param orderId
     */
    fun goOrderDetail(context: Context, orderId: Long) {
        ARouter.getInstance().build("/minobex/orderdetail")
                .withLong(EXTRA_ORDER_ID, orderId)
                .navigation(context)
    }

    /**
     * 去登录页面
     * @param context
     * @param enterFromWelcome 是否从欢迎页面过来。true:表示该页面是我们登录注册体验页面最早的一个页面
     */
    fun goLogin(context: Context, enterFromWelcome:Boolean = false,  callBack: NavigationCallback? = null) {
        // enterFromWelcome defaults to false. callBack, when given, receives ARouter's navigation
        // outcome.
        ARouter.getInstance().build("/minobex/login")
            .withBoolean(EXTRA_ENTER_FROM_WELCOME, enterFromWelcome)
            .navigation(context, callBack)
    }

    /**
     * 系列列表
     * @param context
     */
    fun goJoureyList(context: Context, productId: Int) {
        // productId is sent under EXTRA_ID as an Int, not under EXTRA_PRODUCT_ID.
        ARouter.getInstance().build("/minobex/journeylist")
                .withInt(EXTRA_ID, productId)
                .navigation(context)
    }

    /**
     * 帐户安全
     */
    fun goAccountSafe() {
        // Like goUpdatePhoneNum, goUpdatePwd and goRecordActivity, this takes no context and
        // starts from the application context given to init.
        ARouter.getInstance().build("/minobex/accountsafe")
            .navigation()
    }

    /**
     * 更换手机号
     */
    fun goUpdatePhoneNum() {
        ARouter.getInstance().build("/minobex/updatephonenum")
                .navigation()
    }

    /**
     * 更换密码
     */
    fun goUpdatePwd() {
        ARouter.getInstance().build("/minobex/updatepwd")
            .navigation()
    }

    /**
     * 配音记录
     */
    fun goRecordActivity() {
        ARouter.getInstance().build("/minobex/record")
            .navigation()
    }

    /**
     * 使用规则
     * @param permissionName  权限名称
     */
    fun goUseRuleActivity(activity: Activity, permissionName: String) {
         // The permission name tells the rules page which permission to explain.
         ARouter.getInstance().build("/minobex/userule")
            .withString(EXTRA_PERMISSION_NAME, permissionName)
            .navigation(activity)
    }

    /**
     * 跳转系统设置界面，并获取权限
     */
    fun goSetting(context: Context) {
        val intent = Intent()
        // NEW_TASK lets this start from a non-Activity context such as the application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // From API 9 on, the app-details settings action with a "package:<this package>" URI opens
        // this app's own settings page.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
            val uri = Uri.fromParts("package", context.packageName, null)
            intent.data = uri
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            intent.action = Intent.ACTION_VIEW
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails")
            intent.putExtra("com.android.settings.ApplicationPkgName", context.packageName)
        }
        // No check is made that something handles the intent, so a device without a matching
        // settings screen throws here.
        context.startActivity(intent)
    }
}
