/*
 * Shows the details of one message as two sections, a reply and a feedback, each with a timestamp,
 * text and up to four images, and opens an image detail screen when one of those images is tapped.
 * `initView` builds the shared Glide options and registers this activity as click listener on all
 * eight image views. `initData` and `onLoadRetry` ask the view model to load the message for the
 * id taken from the launching intent. The observer in `startObserver` fills both sections from the
 * result and keeps the reply and feedback beans in fields, which `onClick` later reads to pick the
 * image URL. Because `options` is `lateinit`, `initView` has to run before the observer loads any
 * image, or the first Glide call throws.
 */
package com.minobex.readingjourney.ui.message.activity

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.minobex.readingjourney.R
import com.minobex.readingjourney.analytics.AnalyticsEvents
import com.minobex.readingjourney.base.BaseVMActivity
import com.minobex.readingjourney.model.bean.MessageListDetailsBean
import com.minobex.readingjourney.router.ARouterManager
import com.minobex.readingjourney.ui.message.MessageDetailsViewModel
import com.minobex.readingjourney.util.DateUtil
import org.koin.androidx.viewmodel.ext.android.getViewModel

@Route(path = "/minobex/messagelistdetails")
class MessageListDetailsActivity : BaseVMActivity<MessageDetailsViewModel>(), View.OnClickListener {

    /**
     * Reply bean kept for `onClick`; it stays null until a result with a reply arrives, and until
     * then taps on reply images do nothing.
     */
    private var messageData: MessageListDetailsBean.MessageListDetailsReply? = null
    /**
     * Feedback bean kept for `onClick` in the same way; it stays null while no feedback has been
     * received.
     */
    private var feedbackData: MessageListDetailsBean.MessageListDetailsFeedback? = null

    override fun initViewModel(): MessageDetailsViewModel = getViewModel()
    /**
     * Built once in `initView` and reused for all eight Glide loads.
     */
    private lateinit var options: RequestOptions

    /**
     * Read on first use, when `loadMessage` is first called; if the intent has no "messageId"
     * extra the id is 0.
     */
    private val id by lazy { intent.getIntExtra("messageId", 0) }
    override fun getLayoutResId(): Int = R.layout.message_details_layout

    override fun initTitleBarTitle(): String = "消息详情"

    override fun initView() {
        // Records a message-center analytics event each time the views are set up.
        AnalyticsEvents.onEvent(this, AnalyticsEvents.messageCenterAppEvent, null)
        // The same drawable serves as placeholder and as error image, so a failed load looks like
        // one still in progress.
        options = RequestOptions()
            .placeholder(R.drawable.shape_image_load_bg)
            .error(R.drawable.shape_image_load_bg)
        // All eight image views share this activity as listener; `onClick` tells them apart by
        // view id.
        findViewById<ImageView>(R.id.reply_img1).setOnClickListener(this)
        findViewById<ImageView>(R.id.reply_img2).setOnClickListener(this)
        findViewById<ImageView>(R.id.reply_img3).setOnClickListener(this)
        findViewById<ImageView>(R.id.reply_img4).setOnClickListener(this)

        findViewById<ImageView>(R.id.feedback_img1).setOnClickListener(this)
        findViewById<ImageView>(R.id.feedback_img2).setOnClickListener(this)
        findViewById<ImageView>(R.id.feedback_img3).setOnClickListener(this)
        findViewById<ImageView>(R.id.feedback_img4).setOnClickListener(this)
    }

    /**
     * The view model's UI model carries either a bean or an error message. The bean is only
     * displayed when the error message is null.
     */
    override fun startObserver() {
        super.startObserver()
        mViewModel.uiModel().observe(this, Observer { uiModel ->
            if (uiModel.errorMessage == null) uiModel.bean.let {
                // A null bean shows the empty page state and returns from the observer lambda, so
                // neither section is touched.
                if (it == null) {
                    mViewModel.updatePageState(emptyMsg = "暂时没有信息哦～")
                    return@Observer
                } else {
                    // When the reply is null, the reply views keep whatever they showed before.
                    if (it.reply != null) {
                        this.messageData = it.reply
                        // The reply time is formatted with a date-and-time pattern down to
                        // seconds.
                        findViewById<TextView>(R.id.reply_time).text = DateUtil.formatTimestamp(it.reply.time, "yyyy-MM-dd HH:mm:ss")
                        if (it.reply.content != null)
                            findViewById<TextView>(R.id.reply_content).text = it.reply.content
                        // With a non-empty list, all four slots first become INVISIBLE, which
                        // keeps their layout space. Then each slot whose URL is non-null and
                        // non-empty is loaded and made VISIBLE. For example ["a", "", "c"] leaves
                        // slots 1 and 3 visible and slots 2 and 4 invisible.
                        if (it.reply.imgUrls != null && it.reply.imgUrls.isNotEmpty()) {
                            findViewById<ImageView>(R.id.reply_img1).visibility = View.INVISIBLE
                            findViewById<ImageView>(R.id.reply_img2).visibility = View.INVISIBLE
                            findViewById<ImageView>(R.id.reply_img3).visibility = View.INVISIBLE
                            findViewById<ImageView>(R.id.reply_img4).visibility = View.INVISIBLE
                            // Index 0 can be read here because the list was just checked to be
                            // non-empty.
                            val reply_img1 = it.reply.imgUrls[0]
                            if (!reply_img1.isNullOrEmpty()) {
                                Glide.with(this)
                                    .load(reply_img1)
                                    .apply(options)
                                    .into(findViewById<ImageView>(R.id.reply_img1))
                                findViewById<ImageView>(R.id.reply_img1).visibility = View.VISIBLE
                            }

                            // Each nested size check makes sure index n is read only when the list
                            // has at least n+1 entries. Entries after the fourth are never shown.
                            if (it.reply.imgUrls.size >= 2) {
                                val reply_img2 = it.reply.imgUrls[1]
                                if (!reply_img2.isNullOrEmpty()) {
                                    Glide.with(this)
                                        .load(reply_img2)
                                        .apply(options)
                                        .into(findViewById<ImageView>(R.id.reply_img2))
                                    findViewById<ImageView>(R.id.reply_img2).visibility = View.VISIBLE
                                }
                                if (it.reply.imgUrls.size >= 3) {
                                    val reply_img3 = it.reply.imgUrls[2]
                                    if (!reply_img3.isNullOrEmpty()) {
                                        Glide.with(this)
                                            .load(reply_img3)
                                            .apply(options)
                                            .into(findViewById<ImageView>(R.id.reply_img3))
                                        findViewById<ImageView>(R.id.reply_img3).visibility = View.VISIBLE

                                    }
                                    if (it.reply.imgUrls.size >= 4) {
                                        val reply_img4 = it.reply.imgUrls[3]
                                        if (!reply_img4.isNullOrEmpty()) {
                                            Glide.with(this)
                                                .load(reply_img4)
                                                .apply(options)
                                                .into(findViewById<ImageView>(R.id.reply_img4))
                                            findViewById<ImageView>(R.id.reply_img4).visibility = View.VISIBLE
                                        }
                                    }
                                }
                            }
                        } else {
                            // A null or empty reply image list removes all four reply slots from
                            // the layout with GONE, not INVISIBLE.
                            findViewById<ImageView>(R.id.reply_img1).visibility = View.GONE
                            findViewById<ImageView>(R.id.reply_img2).visibility = View.GONE
                            findViewById<ImageView>(R.id.reply_img3).visibility = View.GONE
                            findViewById<ImageView>(R.id.reply_img4).visibility = View.GONE
                        }

                    }

                    // The feedback section follows exactly the same rules as the reply section,
                    // using the feedback views and the `feedbackData` field.
                    if (it.feedback != null) {
                        this.feedbackData = it.feedback
                        findViewById<TextView>(R.id.feedback_time).text = DateUtil.formatTimestamp(it.feedback.time, "yyyy-MM-dd HH:mm:ss")
                        if (it.feedback.content != null)
                            findViewById<TextView>(R.id.feedback_content).text = it.feedback.content
                        // Same visibility scheme as for the reply: all slots are hidden first,
                        // then each non-empty URL is shown in its slot.
                        if (it.feedback.imgUrls != null && it.feedback.imgUrls.isNotEmpty()) {
                            findViewById<ImageView>(R.id.feedback_img1).visibility = View.INVISIBLE
                            findViewById<ImageView>(R.id.feedback_img2).visibility = View.INVISIBLE
                            findViewById<ImageView>(R.id.feedback_img3).visibility = View.INVISIBLE
                            findViewById<ImageView>(R.id.feedback_img4).visibility = View.INVISIBLE
                            val feedback_img1 = it.feedback.imgUrls[0]
                            if (!feedback_img1.isNullOrEmpty()) {
                                Glide.with(this)
                                    .load(feedback_img1)
                                    .apply(options)
                                    .into(findViewById<ImageView>(R.id.feedback_img1))
                                findViewById<ImageView>(R.id.feedback_img1).visibility = View.VISIBLE
                            }

                            // Nested size checks again limit reads to existing indexes 1 to 3.
                            if (it.feedback.imgUrls.size >= 2) {
                                val feedback_img2 = it.feedback.imgUrls[1]
                                if (!feedback_img2.isNullOrEmpty()) {
                                    Glide.with(this)
                                        .load(feedback_img2)
                                        .apply(options)
                                        .into(findViewById<ImageView>(R.id.feedback_img2))
                                    findViewById<ImageView>(R.id.feedback_img2).visibility = View.VISIBLE
                                }
                                if (it.feedback.imgUrls.size >= 3) {
                                    val feedback_img3 = it.feedback.imgUrls[2]
                                    if (!feedback_img3.isNullOrEmpty()) {
                                        Glide.with(this)
                                            .load(feedback_img3)
                                            .apply(options)
                                            .into(findViewById<ImageView>(R.id.feedback_img3))
                                        findViewById<ImageView>(R.id.feedback_img3).visibility = View.VISIBLE

                                    }
                                    if (it.feedback.imgUrls.size >= 4) {
                                        val feedback_img4 = it.feedback.imgUrls[3]
                                        if (!feedback_img4.isNullOrEmpty()) {
                                            Glide.with(this)
                                                .load(feedback_img4)
                                                .apply(options)
                                                .into(findViewById<ImageView>(R.id.feedback_img4))
                                            findViewById<ImageView>(R.id.feedback_img4).visibility = View.VISIBLE
                                        }
                                    }
                                }
                            }
                        } else {
                            // No feedback images means all four feedback slots collapse with GONE.
                            findViewById<ImageView>(R.id.feedback_img1).visibility = View.GONE
                            findViewById<ImageView>(R.id.feedback_img2).visibility = View.GONE
                            findViewById<ImageView>(R.id.feedback_img3).visibility = View.GONE
                            findViewById<ImageView>(R.id.feedback_img4).visibility = View.GONE
                        }
                    }


                }

            }

            // An error message switches the page to its error state, turning off loading and
            // success and showing a retry label. Any bean in the same UI model is ignored.
            uiModel.errorMessage?.let {
                mViewModel.updatePageState(showLoading = false, showSuccess = false, errorMsg = it, retryText = "重新加载")
            }
        })
    }

    /**
     * Retry repeats the load with the same intent id.
     */
    override fun onLoadRetry() {
        super.onLoadRetry()
        mViewModel.loadMessage(id)
    }

    /**
     * This is the first load for this screen. Its result reaches the UI only through the observer
     * set up in `startObserver`.
     */
    override fun initData() {
        mViewModel.loadMessage(id)
    }

    /**
     * The clicked view's id is compared with the eight image view ids in turn. Slot n of a section
     * opens the image detail screen with entry n-1 of that section's stored URL list, so
     * reply_img3 opens `messageData.imgUrls[2]`. The `!!` throws if the view is null.
     */
    override fun onClick(v: View?) {
        val v_id = v!!.id
        if (v_id == findViewById<ImageView>(R.id.reply_img1).id) {
            // Reply slots read `messageData`, which holds the last reply received by the observer.
            messageData?.let {
                if (it.imgUrls.isNotEmpty()) {
                    ARouterManager.goMessageImageDetails(this, it.imgUrls[0])
                }
            }
        } else if (v_id == findViewById<ImageView>(R.id.reply_img2).id) {
            messageData?.let {
                if (it.imgUrls.isNotEmpty()) {
                    ARouterManager.goMessageImageDetails(this, it.imgUrls[1])
                }
            }
        } else if (v_id == findViewById<ImageView>(R.id.reply_img3).id) {
            messageData?.let {
                if (it.imgUrls.isNotEmpty()) {
                    ARouterManager.goMessageImageDetails(this, it.imgUrls[2])
                }
            }
        } else if (v_id == findViewById<ImageView>(R.id.reply_img4).id) {
            messageData?.let {
                if (it.imgUrls.isNotEmpty()) {
                    ARouterManager.goMessageImageDetails(this, it.imgUrls[3])
                }
            }
        } else if (v_id == findViewById<ImageView>(R.id.feedback_img1).id) {
            // Feedback slots read `feedbackData` instead of `messageData`; otherwise they work the
            // same as the reply branches.
            feedbackData?.let {
                if (it.imgUrls.isNotEmpty()) {
                    ARouterManager.goMessageImageDetails(this, it.imgUrls[0])
                }
            }
        } else if (v_id == findViewById<ImageView>(R.id.feedback_img2).id) {
            feedbackData?.let {
                if (it.imgUrls.isNotEmpty()) {
                    ARouterManager.goMessageImageDetails(this, it.imgUrls[1])
                }
            }
        } else if (v_id == findViewById<ImageView>(R.id.feedback_img3).id) {
            feedbackData?.let {
                if (it.imgUrls.isNotEmpty()) {
                    ARouterManager.goMessageImageDetails(this, it.imgUrls[2])
                }
            }
        } else if (v_id == findViewById<ImageView>(R.id.feedback_img4).id) {
            feedbackData?.let {
                if (it.imgUrls.isNotEmpty()) {
                    ARouterManager.goMessageImageDetails(this, it.imgUrls[3])
                }
            }
        }
    }
}
