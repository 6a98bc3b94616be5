/*
 * Shows a result screen after one journey step, filled from intent string extras, with two
 * buttons: repeat the current step or move on to the next one. initView sets the message and, by
 * the current type, the button labels and title, then wires both buttons and logs a page event.
 * onClick logs a button event and hands a type and parameter pair to jumpTo, which routes by type
 * and then finishes the activity.
 */
package com.minobex.readingjourney.ui.journeyresult

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.minobex.readingjourney.R
import com.minobex.readingjourney.analytics.AnalyticsEvents
import com.minobex.readingjourney.base.BaseVMActivity
import com.minobex.readingjourney.router.ARouterManager
import org.koin.androidx.viewmodel.ext.android.getViewModel

@Route(path = "/minobex/journeyresult")
class JourneyResultActivity : BaseVMActivity<JourneyResultViewModel>(), View.OnClickListener {
    /**
     * Each lazy extra is read once, on first access, so a later setIntent in onNewIntent does not
     * change values already read.
     */
    val mCurrentParam by lazy { intent.getStringExtra("currentParam") }
    val mNextParam by lazy { intent.getStringExtra("nextParam") }
    val mCurrentType by lazy { intent.getStringExtra("currentType") }
    val mNextType by lazy { intent.getStringExtra("nextType") }
    val mMessage by lazy { intent.getStringExtra("message") }
    val mDetailId by lazy { intent.getStringExtra("bookId") }

    override fun initViewModel(): JourneyResultViewModel {
        return getViewModel()
    }

    override fun getLayoutResId(): Int = R.layout.journey_result_activity

    override fun initView() {
        findViewById<TextView>(R.id.resultDesc).text = mMessage
        // "DUBBING", null or any other type sets no labels here, so the layout's own texts for
        // both buttons and the title stay.
        when (mCurrentType) {
            "READING" -> {
                findViewById<TextView>(R.id.againBtn).text = getString(R.string.journey_result_read_again)
                findViewById<TextView>(R.id.nextBtn).text = getString(R.string.journey_go_do_practice)
                findViewById<TextView>(R.id.resultTitle).text = getString(R.string.journey_result_title2)
            }
            "DUBBING" -> {

            }
            "PRACTICE" -> {
                findViewById<TextView>(R.id.againBtn).text = getString(R.string.journey_result_do_again)
                findViewById<TextView>(R.id.nextBtn).text = getString(R.string.journey_go_dubbing)
                findViewById<TextView>(R.id.resultTitle).text = getString(R.string.journey_result_title3)
            }
            "BRIEF_VIDEO" -> {
                findViewById<TextView>(R.id.againBtn).text = getString(R.string.journey_result_watch_again)
                findViewById<TextView>(R.id.nextBtn).text = getString(R.string.journey_go_watch_read)
                findViewById<TextView>(R.id.resultTitle).text = getString(R.string.journey_result_title1)
            }
        }
        // Both listeners are set whatever the type, so the buttons still respond when no labels
        // were set.
        findViewById<TextView>(R.id.againBtn).setOnClickListener(this)
        findViewById<TextView>(R.id.nextBtn).setOnClickListener(this)

        AnalyticsEvents.onEvent(
            this, AnalyticsEvents.middlePageAppEvent, mapOf(
                Pair(AnalyticsEvents.bookIdParam, mDetailId),
                Pair(AnalyticsEvents.moduleParam, mCurrentType)
            )
        )
    }

    override fun initData() {
    }

    override fun onClick(v: View?) {
        // The non-null assertion throws if onClick is ever called with a null view.
        when (v!!.id) {
            R.id.againBtn -> {
                // Repeating uses the current type and parameter, while the next button below uses
                // the next pair; both events carry the same book id.
                jumpTo(mCurrentType, mCurrentParam)
                AnalyticsEvents.onEvent(
                    this, AnalyticsEvents.pageZzybButtonEvent, mapOf(
                        Pair(AnalyticsEvents.bookIdParam, mDetailId),
                        Pair(AnalyticsEvents.moduleParam, mCurrentType)
                    )
                )
            }
            R.id.nextBtn -> {
                jumpTo(mNextType, mNextParam)
                AnalyticsEvents.onEvent(
                    this, AnalyticsEvents.pageXymkButtonEvent, mapOf(
                        Pair(AnalyticsEvents.bookIdParam, mDetailId),
                        Pair(AnalyticsEvents.moduleParam, mNextType)
                    )
                )
            }
        }
    }

    /**
     * A null or unknown type opens nothing, yet finish still runs, so the tap only closes this
     * screen.
     */
    private fun jumpTo(type: String?, param: String?) {
        when (type) {
            "READING" -> {
                // READING and PRACTICE open the same landscape web view with the given parameter
                // and differ only in the labels set by initView.
                ARouterManager.goWebViewActivity(this, param, null, false, "landscape")
            }
            "DUBBING" -> {
                ARouterManager.goDubbingDetails(this, param)
            }
            "PRACTICE" -> {
                ARouterManager.goWebViewActivity(this, param, null, false, "landscape")
            }
            "BRIEF_VIDEO" -> {
                // This is the only route that also receives the book id.
                ARouterManager.goMediaPlayerActivity(param,mDetailId)
            }
        }
        // Finishing after starting the next screen removes this result page from the back stack.
        finish()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
    }
}
