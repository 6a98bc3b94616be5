/*
 * Reports completion of a short dubbing video when playback ends on its own, then closes this
 * media player screen. The item ID comes lazily from the "bookId" intent extra. After playback
 * completes, a coroutine loads data through the repository on an IO thread and returns to the main
 * thread to either post a "showResult" bus event and finish, or show a toast. The back key opens a
 * confirmation dialog instead of leaving. That dialog is built on the first press, cached in
 * dialogViewHelper and reused after that.
 */
package com.minobex.readingjourney.ui.dubbingdetail

import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.minobex.readingjourney.R
import com.minobex.readingjourney.model.api.Result
import com.minobex.readingjourney.model.repository.DubMediaRepository
import com.minobex.readingjourney.util.DensityUtils
import com.minobex.readingjourney.util.BusHelper
import com.minobex.readingjourney.util.toast
import com.minobex.readingjourney.view.dialog.DialogClickListener
import com.minobex.readingjourney.view.dialog.DialogUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

@Route(path = "/minobex/dubmediaplayer")
class DubMediaPlayerActivity: MediaPlayerActivity(){

    /**
     * Read on first access, so it reflects the intent present at that moment; it is null if the
     * extra is absent.
     */
    private val mDubId by lazy { intent.getStringExtra("bookId") }

    override fun playAutoComplete() {
        super.playAutoComplete()

        // 请求后台接口, type:"BRIEF_VIDEO", message: ""
        GlobalScope.launch(Dispatchers.Main) {
            val dubMediaRepository = DubMediaRepository()
            val result = withContext(Dispatchers.IO) {
                dubMediaRepository.loadData(
                    mDubId,
                    "BRIEF_VIDEO"
                )
            }
            // Only a Success result closes the screen; any other result leaves the player open
            // with a failure toast.
            if (result is Result.Success) {
                val data = JSONObject()
                data.put("type", "BRIEF_VIDEO")
                data.put("message", "")
                // Posts code 10001 with a payload such as {"type":"BRIEF_VIDEO","message":""},
                // sent before finish() so the event goes out while this activity still exists.
                BusHelper.post("showResult", BusHelper.BusMsg(10001, data.toString()))
                // 关闭自己
                this@DubMediaPlayerActivity.finish()
            } else {
                this@DubMediaPlayerActivity.toast("提交失败")
            }
        }
    }

    override fun onBackPressed() {
        // super.onBackPressed() is never called, so back alone never closes the screen; the dialog
        // is built once and shown again on later presses.
        if (dialogViewHelper == null ) {
            dialogViewHelper = DialogUtils.CommonBuilder(this)
                .setWidth(DensityUtils.dp2px(this, 320))
                .setLayout(R.layout.dlg_alert)
                .setText(R.id.title, "")
                .setText(R.id.desc, "退出后不会保存进度，确定要退出吗?")
                .setText(R.id.left, "取消")
                .setText(R.id.right, "确认")
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setFullScreen(false)
                .setDimBackground(true)
                .setOnClickListener(
                    R.id.right,
                    object : DialogClickListener {
                        override fun onDialogClick(view: View): Boolean {
                            this@DubMediaPlayerActivity.finish()
                            return true
                        }
                    }
                )
                .setOnClickListener(
                    R.id.left,
                    object : DialogClickListener {
                        override fun onDialogClick(v: View): Boolean {
                            // The "取消" button stops the player and dismisses the dialog without
                            // finishing the activity.
                            stopPlayer(this@DubMediaPlayerActivity)
                            dialogViewHelper?.dismiss()
                            return true
                        }
                    }
                )
        }
        dialogViewHelper?.show()



    }

    private var dialogViewHelper: DialogUtils.CommonBuilder ? = null

}
