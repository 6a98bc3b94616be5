/*
 * Holds the keys and numeric codes that senders and receivers on the app's event bus share, so
 * both sides match on the same value. String keys name the event, while each EVENT_CODE value is a
 * plain integer equal to the number in its name.
 */
package com.minobex.readingjourney.util

/** 事件总线常量 */
class BusConstants {
    /**
     * Members are const, so their values are inlined into calling code and changing one needs
     * callers recompiled.
     */
    companion object {
        /**
         * The string keys are all distinct; a new key must not reuse an existing string or its
         * events would reach the other key's receivers.
         */
        const val BUS_DUB_RECORD_DETAIL_ATY = "DubRecordDetailActivity" //配音结果详情界面
        const val BUS_DUB_RECORD_DETAIL_VIEW = "DubRecordDetailView" //配音结果详情播放器界面UI播放
        const val BUS_READING_RESULT = "showResult" //显示评测结果
        const val BUS_COLLECT_CANCEL = "collectCancel" //收藏、取消收藏
        const val BUS_CLOSE_ACTIVITY = "closeActivity" //关闭Activity
        const val BUS_LOGIN_LOGOUT_PAGE = "loginLogout" //登录或退出登录
        const val BUS_PAY_SUCCESS_REFRESH = "paySuccessRefresh" //支付成功刷新
        const val BUS_ACTIVATION_CODE_SUCCESS_REFRESH = "activationCodeSuccessRefresh" //激活码激活成功刷新
        const val BUS_ACTIVATION_CODE_CLICK = "activationCodeClick"
        const val BUS_JOURNEY_DETAIL_FINISH = "journeyDetailFinish"
        const val BUS_ORDER_REFRESH = "myOrderRefresh"
        const val BUS_RECOMMEND_GUIDE = "guideHomeRecommend"

        const val EVENT_CODE_10001 = 10001
        const val EVENT_CODE_10002 = 10002
        const val EVENT_CODE_10003 = 10003
        const val EVENT_CODE_10004 = 10004
        const val EVENT_CODE_10005 = 10005
        const val EVENT_CODE_10006 = 10006
        const val EVENT_CODE_10007 = 10007
        const val EVENT_CODE_10008 = 10008
        const val EVENT_CODE_10009 = 10009
        const val EVENT_CODE_10010 = 10010
        const val EVENT_CODE_10011 = 10011
        const val EVENT_CODE_10012 = 10012
        const val EVENT_CODE_10013 = 10013
        const val EVENT_CODE_10014 = 10014
        /**
         * Each _ALT constant holds the same value as its base name, so code matching on the number
         * cannot tell the two apart.
         */
        const val EVENT_CODE_10014_ALT = 10014
        const val EVENT_CODE_10015 = 10015
        const val EVENT_CODE_10015_ALT = 10015
        const val EVENT_CODE_10016 = 10016
        const val EVENT_CODE_10017 = 10017
        const val EVENT_CODE_10018 = 10018
        const val EVENT_CODE_10018_ALT = 10018
        const val EVENT_CODE_10019 = 10019
        const val EVENT_CODE_10020 = 10020
        const val EVENT_CODE_10021 = 10021
        const val EVENT_CODE_10023 = 10023
        const val EVENT_CODE_10024 = 10024
    }
}
