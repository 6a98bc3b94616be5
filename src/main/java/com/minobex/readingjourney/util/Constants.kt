package com.minobex.readingjourney.util

/**
 * Handler message codes in the 20002–20013 range. Each value must stay distinct so a switch on the
 * message code can tell them apart.
 */
class Constants {
    companion object {

        //timer 工作计时器
        const val HANDLE_TIMER_TIME: Int = 50

        //更新进度条
        const val HANDLE_WHAT_TYPE_PROGRESS: Int = 20012

        //跟换对话开始
        const val HANDLE_WHAT_TYPE_CHANGE_DIALOG: Int = 20006

        //跟换对话开始启动器
        const val HANDLE_WHAT_TYPE_CHANGE_DIALOG_SHOW: Int = 20007

        //语音评测 say end后 停止录音
        const val HANDLE_WHAT_TYPE_STOP_RECORD: Int = 20013

        //语音评测 播放回放
        const val HANDLE_WHAT_TYPE_AUDO_PLAY_RECORD: Int = 20003

        //语音评测 播放 原始音
        const val HANDLE_WHAT_TYPE_PALY_BEGIN_ORIGIN: Int = 20011

        //语音评测 开始录音
        const val HANDLE_WHAT_TYPE_BTN_BEGIN_RECORD: Int = 20004

        //语音评测 开始录音 截止按钮动画
        const val HANDLE_WHAT_TYPE_BTN_BEGIN_RECORD_ANIM: Int = 20005

        //活动 当前视频 第一次启动视频 自动播放视频
        const val HANDLE_WHAT_TYPE_ACTIVITY_CREATE_FIRST_PLAY_VIDEO: Int = 20002

        //合并音频
        const val HANDLE_WHAT_TYPE_MERGE_AUDIO: Int = 20010

        /**
         * Layout message code, which also must not collide with the other 200xx values.
         */
        const val HANDLE_WHAT_TYPE_LAYOUT: Int = 20009

        //重新加载 or 退出
        const val HANDLE_WHAT_TYPE_ERROR: Int = 20008

    }
}
