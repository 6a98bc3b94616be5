/*
 * Wraps LiveEventBus so pages exchange BusMsg values over channels named by a string key. Call
 * init once to configure the bus. Receivers then attach to a key, either tied to a lifecycle owner
 * or forever, and optionally with sticky replay. Senders post to the same key, and a message
 * reaches observers only when both sides use the identical key string.
 */
package com.minobex.readingjourney.util

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jeremyliao.liveeventbus.core.Config

class BusHelper {

    companion object {

        @JvmStatic
        fun init(
            context: Context,
            supportBroadcast: Boolean = false,
            observerAlwaysActive: Boolean = false,
            autoClear: Boolean = false
        ) {
            val config: Config = LiveEventBus.config()
            // The context is handed to the bus only when supportBroadcast is true, so broadcast
            // depends on init having been called with that flag.
            if (supportBroadcast)
                config.setContext(context)
            config.lifecycleObserverAlwaysActive(observerAlwaysActive).autoClear(autoClear)
        }


        @JvmStatic
        fun observe(
            sendPage: String,
            owner: LifecycleOwner,
            observer: Observer<BusMsg>
        ) = LiveEventBus.get(sendPage, BusMsg::class.java)
            .observe(owner, observer)

        /**
         * A sticky observer also receives the last value posted on the key before it subscribed.
         */
        @JvmStatic
        fun observeSticky(
            sendPage: String,
            owner: LifecycleOwner,
            observer: Observer<BusMsg>
        ) = LiveEventBus.get(sendPage, BusMsg::class.java)
            .observeSticky(owner, observer)

        /**
         * With no lifecycle owner, this registration lasts until removeObserver is called with the
         * same key and observer instance.
         */
        @JvmStatic
        fun observeForever(
            sendPage: String,
            observer: Observer<BusMsg>
        ) = LiveEventBus.get(sendPage, BusMsg::class.java)
            .observeForever(observer)

        @JvmStatic
        fun observeStickyForever(
            sendPage: String,
            observer: Observer<BusMsg>
        ) = LiveEventBus.get(sendPage, BusMsg::class.java)
            .observeStickyForever(observer)

        @JvmStatic
        fun removeObserver(
            sendPage: String,
            observer: Observer<BusMsg>
        ) = LiveEventBus.get(sendPage, BusMsg::class.java)
            .removeObserver(observer)


        @JvmStatic
        fun post(sendPage: String, busMsg: BusMsg) =
            LiveEventBus.get<BusMsg>(sendPage).post(busMsg)

        @JvmStatic
        fun post(sendPage: String, busMsg: String) =
            LiveEventBus.get<String>(sendPage).post(busMsg)

        /**
         * The delay is in milliseconds.
         */
        @JvmStatic
        fun postDelay(sendPage: String, busMsg: BusMsg, delay: Long) =
            LiveEventBus.get<BusMsg>(sendPage).postDelay(busMsg, delay)
        /**
         * The foreground flag is passed through, and the third argument is always false.
         */
        @JvmStatic
        fun broadcast(
            sendPage: String,
            busMsg: BusMsg,
            foreground: Boolean = false
        ) = LiveEventBus.get<BusMsg>(sendPage).broadcast(busMsg, foreground, false)
    }

    /**
     * 页面间传递的消息对象
     */
    class BusMsg(var type: Int, var msg: Any)
}
