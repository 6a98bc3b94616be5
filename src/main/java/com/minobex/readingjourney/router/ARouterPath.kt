/*
 * Holds the route paths that ARouter maps to the app's screens. Each value is a compile-time
 * string constant, so the same value can be used both in route annotations and in navigation
 * calls. Every path uses "/minobex" as its first segment, which ARouter takes as the default route
 * group. Routes are found by matching the whole string, so a path must stay unique and be written
 * the same way everywhere it is used.
 */
package com.minobex.readingjourney.router

/**
 * desc: 主工程各个页面路由
 */
object ARouterPath {

    /**
     * These first four routes sit above the section headings below. The headings only group
     * entries for reading, because every path is in the same group.
     */
    const val DUB_MEDIA_PLAYER_PATH = "/minobex/dubmediaplayer"
    const val MEDIA_PLAY_PATH = "/minobex/mediaplay"
    const val ORDER_DETAIL_PATH = "/minobex/orderdetail"
    const val JOURNEY_LIST_PATH = "/minobex/journeylist"

    /**
     * 我的模块
     */
    const val ACCOUNT_SAFE_PATH = "/minobex/accountsafe"
    const val UPDATE_PHONE_NUM_PATH = "/minobex/updatephonenum"
    const val UPDATE_PWD_PATH = "/minobex/updatepwd"
    const val RECORD_PATH = "/minobex/record"
    const val ABOUT_US_PATH = "/minobex/aboutus"
    const val PRIVACY_PERMISSIONS_PATH = "/minobex/privacypermissions"
    const val USE_RULE_PATH = "/minobex/userule"

    /**
     * 登录模块
     */
    const val LOGIN_PATH = "/minobex/login"
    const val FIND_PWD_PATH = "/minobex/findpwd"
    const val REGISTER_PATH = "/minobex/register"
    const val ACTIVATION_CODE_PATH = "/minobex/actcode"

    /**
     * 书籍详情
     */
    const val BOOK_DETAIL_PATH = "/minobex/bookDetail"

    /**
     * 首页
     */
    const val MAIN_PATH = "/minobex/main"
    /**
     * Search shares the home section heading with the main screen, but it is still a separate
     * route with its own string.
     */
    const val SEARCH_PATH = "/minobex/search"

    const val SETTING_PATH = "/minobex/setting"

    const val DUBBING_PATH = "/minobex/dubbing"
    const val JOURNEY_DETAIL_BUY_PATH = "/minobex/journeydetailbuy"
    const val DUBBING_RECORD_PATH = "/minobex/dubbingrecord"
    const val JOURNEY_BOOK_SHOW_PATH = "/minobex/journeybookshow"
    const val JOURNEY_DETAIL_PATH = "/minobex/journeydetail"
    const val ORDER_CONFIRM_PATH = "/minobex/orderconfirm"
    const val MY_ORDER_PATH = "/minobex/myorder"
    const val MY_DUBBING_PATH = "/minobex/mydubbing"
    const val PAY_RESULT_PATH = "/minobex/payresult"
    const val MESSAGE_LIST_PATH = "/minobex/messagelist"
    const val WEB_VIEW_PATH = "/minobex/webview"
    const val JOURNEY_RESULT_PATH = "/minobex/journeyresult"
    const val MESSAGE_LIST_DETAILS_PATH = "/minobex/messagelistdetails"
    /**
     * This path keeps a capital letter, like the book detail path above it. Callers should refer
     * to the constant rather than typing a lowercase form, which would not match.
     */
    const val IMAGE_DETAILS_PATH = "/minobex/ImageDetails"
    const val DUB_RECORD_DETAIL_PREVIEW_PATH = "/minobex/dubrecorddetailpreview"
    const val MY_HEAD_PORTRAIT_PATH = "/minobex/myheadportrait"
    const val FEEDBACK_PATH = "/minobex/feedback"
    const val SHARE_PANEL_PATH = "/minobex/sharepanel"
}
