/*
 * Holds the app's analytics vocabulary and its single reporting call. Event ids, parameter keys
 * and parameter value labels are string constants on one singleton. A caller picks an event id,
 * can build a map keyed by the parameter constants, and passes both to onEvent, which forwards
 * them to Umeng's MobclickAgent. onEvent copies the map and adds the stored userId to the copy
 * only when a map is given and the id is non-empty. Events sent without a map therefore carry no
 * user id. userId is shared mutable state that any caller can set, and every later event reads its
 * current value.
 */
package com.minobex.readingjourney.analytics

import android.content.Context
import com.minobex.readingjourney.util.SPDelegate
import com.umeng.analytics.MobclickAgent

/**
 * A Kotlin object, so the constants and the userId property have one app-wide instance that every
 * screen reads without constructing anything.
 */
object AnalyticsEvents {
    //意见反馈
    val feedbackAppEvent = "app_yijianfeedback_jz"
    val submitButtonEvent = "button_tijiao_dj"

    //隐私特权
    val privacyPrivilegeAppEvent = "app_privacyprivilege_jz"
    val privacyPrivilegeButtonEvent = "button_privacyprivilege_dj"

    //消息中心
    val messageAppEvent = "app_message_jz"
    val messageCenterAppEvent = "app_message_jz"

    //我的订单
    val myOrderAppEvent = "app_myorder_jz"
    val myOrderButtonEvent = "button_myorder_dj"

    //我的订单详情
    val myOrderDetailAppEvent = "app_myorderxq_jz"
    val myOrderDetailButtonEvent = "button_myorderxq_dj"

    //登录入口
    val entryAppEvent = "app_entry_jz"
    val entryButtonEvent = "button_entry_dj"

    //注册
    val registerAppEvent = "app_register_jz"
    val registerButtonEvent = "button_register_dj"

    /**
     * Most sections pair an "app_<stem>_jz" id with a "button_<stem>_dj" id that uses the same
     * stem, as these two do. Some sections, such as payment and the bookshelf filters, define only
     * a button id.
     */
    val alterAppEvent = "app_alter_jz"
    val alterButtonEvent = "button_alter_dj"

    //激活
    val activationAppEvent = "app_activation_jz"
    val activationButtonEvent = "button_activation_dj"

    //书架
    val bookshelfAppEvent = "app_bookshelf_jz"
    val tabButtonEvent = "button_tab_dj"
    val bookPurchasedButtonEvent = "button_bookyigou_dj"

    //书单
    val bookListAppEvent = "app_booklist_jz"
    val bookListFmButtonEvent = "button_booklistfm_dj"
    val onceMoreBuyButtonEvent = "button_oncemorebuy_dj"

    //在学
    val bookInStudyButtonEvent = "button_bookzaixue_dj"

    //已学
    val bookStudiedButtonEvent = "button_bookyixue_dj"

    //收藏
    val bookFavoriteButtonEvent = "button_bookshoucang_dj"

    //管理
    val bookManageButtonEvent = "button_bookguanli_dj"

    //删除
    val bookDeleteButtonEvent = "button_bookshanchu_dj"

    //绘本馆
    val libraryAppEvent = "app_library_jz"
    val bookSearchButtonEvent = "button_booksearch_dj"
    val searchHitAppEvent = "app_searchyes_jz"
    val bookSearchResultButtonEvent = "button_booksearchjg_dj"
    val bookLevelButtonEvent = "button_booklevel_dj"
    val chooseLevelButtonEvent = "button_chooselevel_dj"
    val chooseTopicButtonEvent = "button_choosetopic_dj"
    val searchMissAppEvent = "app_searchno_jz"

    //绘本详情
    val bookDetailAppEvent = "app_bookdetail_jz"
    val buyButtonEvent = "button_buyjs_dj"
    val bookDetailFavoriteButtonEvent = "button_bookdetailsc_dj"

    //支付
    val paymentButtonEvent = "button_payment_dj"

    //订单反馈
    val orderFeedbackAppEvent = "app_orderfeedback_jz"
    val studyModuleButtonEvent = "button_studymodule_dj"

    val middlePageAppEvent = "app_middlepage_jz";
    val pageZzybButtonEvent = "button_pagezzyb_dj";
    val pageXymkButtonEvent = "button_pagexymk_dj";

    //首页
    val homeAppEvent = "app_shouye_jz"
    val bannerButtonEvent = "button_banner_dj"
    val jiaocaiCardButtonEvent = "button_jiaocaicard_dj"
    val yzActivationButtonEvent = "button_yzactivation_dj"
    val bookRecommendButtonEvent = "button_bookrecommend_dj"
    val moreBookButtonEvent = "button_morebook_dj"
    val materialListButtonEvent = "button_materiallist_dj"
    val materialListFavoriteButtonEvent = "button_materiallistsc_dj"

    //视频配音
    val videoDubbingAppEvent = "app_videodubbing_jz"
    val startDubbingButtonEvent = "button_startdubbing_dj"

    //配音页
    val dubbingAppEvent = "app_dubbing_jz"
    val dubbingPyButtonEvent = "button_dubbingpy_dj"
    val dubbingXyjButtonEvent = "button_dubbingxyj_dj"
    val dubbingPreviewButtonEvent = "button_dubbingpreview_dj"

    //退出配音
    val dubbingQuitAppEvent = "app_dubbingquit_jz"
    val dubbingQuitConfirmButtonEvent = "button_dubbingquitqd_dj"

    //配音结果
    val dubbingResultAppEvent = "app_dubbingresult_jz"
    val dubbingResultButtonEvent = "button_dubbingresult_dj"

    //配音分享
    val dubbingShareAppEvent = "app_dubbingshare_jz"
    val dubbingShareButtonEvent = "button_dubbingshare_dj"

    //我的
    val myPageAppEvent = "app_mypage_jz"
    val moduleButtonEvent = "button_moduleanniu_dj"

    //我的配音
    val myDubbingAppEvent = "app_mydubbing_jz"
    val myDubbingButtonEvent = "button_mydubbing_dj"

    //配音结果
    val dubbingOutcomeAppEvent = "app_dubbingjieguo_jz"
    val dubbingShareOtherButtonEvent = "button_dubbingshare_dj"

    //安装
    val installAppEvent = "app_install_jz"

    //安全
    val securityAppEvent = "app_security_jz"

    //修改密码
    val changePasswordAppEvent = "app_changepassword_jz"
    val changePasswordButtonEvent = "button_changepassword_dj"

    val changePhoneAppEvent = "app_changephonenum_jz"
    val changePhoneConfirmButtonEvent = "button_changephonenumqd_dj"
    val wifiWarnButtonEvent = "button_wifiwarn_dj"
    val notifyButtonEvent = "button_tongzhi_dj"
    val clearCacheButtonEvent = "button_qingchuhuancun_dj"
    val updateVersionButtonEvent = "button_gengxinbanben_dj"
    val appRateButtonEvent = "button_apppingjia_dj"
    val aboutUsButtonEvent = "button_guanyuwomen_dj"
    //退出应用
    val quitAppEvent = "app_quit_jz"

    //退出应用按钮
    val quitButtonEvent = "button_quit_dj"

    //public 公共参数 变量名
    val orderIdParam = "orderid"
    /**
     * Keys for the optional map passed to onEvent. All are lowercase literals, and none equals the
     * "userId" key that onEvent inserts, so onEvent never overwrites a caller value stored under
     * one of these keys.
     */
    val buttonNameParam = "buttonname"
    val submitStatusParam = "submitstatus"
    val permissionStatusParam = "permissionstatus"
    val orderStatusParam = "orderstatus"
    val checkResultParam = "checkingresult"
    val sourceParam = "source"
    val logonStatusParam = "logonstatus"
    val tabNameParam = "tabname"
    val goodIdParam = "goodid"
    val goodStatusParam = "goodstatus"
    val bookIdParam = "bookid"
    val purchaseStatusParam = "purchasestatus"
    val moduleNowParam = "modulenow"
    val bookAttributeParam = "bookattribute"
    val searchTermParam = "searchterm"
    val bookNumParam = "booknum"
    val levelChooseParam = "levelchoose"
    val topicChooseParam = "topicchoose"
    val levelSearchParam = "levelsearch"
    val topicSearchParam = "topicsearch"
    val bookStatusParam = "bookstatus"
    val paymentChannelParam = "paymentchannel"
    val materialIdParam = "materialid"
    val materialStatusParam = "materialstatus"
    val starNumParam = "starnum"
    val sharingChannelParam = "sharingchannel"
    val favoriteStatusParam = "shoucangstatus"
    val moduleParam = "module"
    val switchStatusParam = "switchstatus"
    val favoriteStatusAltParam = "shoucangstatus"

    //public 公共参数 变量值
    val openLabel = "打开"
    /**
     * onEvent passes map values through untouched, so a label is recorded exactly as written here.
     * Editing one of these strings changes the value that later events report.
     */
    val closeLabel = "关闭"
    val successLabel = "成功"
    val failedLabel = "失败"
    val loginPageLabel = "登录页"
    val homePageLabel = "首页"
    val bookshelfLabel = "书架"
    val bookshelfRebuyLabel = "书架-再次购买"
    val bookshelfPicBookLabel = "书架-绘本"
    val picBookHallLabel = "绘本馆"
    val myOrderLabel = "我的订单"
    val mineLabel = "我的"
    val notLoggedInLabel = "未登录"
    val loggedInLabel = "已登录"
    val expiredLabel = "已过期"
    val validLabel = "有效期内"
    val trialLabel = "试用"
    val paidLabel = "付费"
    val lockedLabel = "未解锁"
    val unlockedLabel = "已解锁"
    val activatedLabel = "已激活"
    val notActivatedLabel = "未激活"
    val changeAvatarLabel = "更改头像"
    val confirmLabel = "确认"
    val cancelLabel = "取消"
    val myDubbingLabel = "我的配音"
    val dubbingFlowLabel = "配音流程"
    val favoriteLabel = "收藏"
    val cancelFavoriteLabel = "取消收藏"
    val finishedInPeriodLabel = "完成在期"
    val finishedExpiredLabel = "完成已过期"
    val canceledLabel = "已取消"
    val waitPayLabel = "待支付"

    /**
     * Kept private so callers can reach the stored id only through userId. The key "user_id" and
     * the default "" are handed to SPDelegate, which decides how the value is read and stored.
     */
    private val userIdPreference = SPDelegate("user_id", "")
    /**
     * Kotlin delegation routes every get and set of userId through userIdPreference, so onEvent
     * picks up the current value at call time rather than a copy taken when the object was
     * created.
     */
    var userId by userIdPreference

    /**
     * Logs eventId with optional parameters. The user id goes into a copy of the caller's map, so
     * read-only maps are fine and the caller's map is left as it was.
     */
    fun onEvent(context: Context, eventId: String, map: Map<String, Any?>? = null) {
        // A null map leaves params null, so no copy is made and nothing can be added. A non-null
        // map is copied into a new mutable map, which is the only map modified below.
        val params = map?.toMutableMap()
        // Both conditions must hold. For example, with userId "u1" and map {"bookid" to 42}, the
        // copy becomes {"bookid" to 42, "userId" to "u1"}. With an empty userId, or with no map at
        // all, the event is sent without a user id.
        if (userId.isNotEmpty() && params != null) {
            // Any "userId" entry the caller put in the map is replaced in the copy by the stored
            // value.
            params["userId"] = userId
        }
        // params goes to MobclickAgent as it is, which means null when the caller passed no map,
        // so the event is logged with just its id.
        MobclickAgent.onEventObject(context, eventId, params)
    }
}
