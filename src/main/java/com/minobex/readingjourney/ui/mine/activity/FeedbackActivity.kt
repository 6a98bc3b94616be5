/*
 * Runs a feedback screen where the user types a message and may attach up to four images, chosen
 * through a bottom dialog that opens the gallery or the camera. On commit with text but no images,
 * it submits the text at once; with images, it uploads each one through the view model and waits.
 * The uploadResult observer counts every upload result, success or error, in uploadCount and
 * appends each returned URL to imgUrls. Once the count equals the number of selected images, it
 * submits the text with those URLs. The submitResult observer closes the progress dialog, logs the
 * outcome and, on success, closes the screen.
 */
package com.minobex.readingjourney.ui.mine.activity

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.view.Gravity
import android.view.View
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.minobex.readingjourney.R
import com.minobex.readingjourney.adapter.FullyGridLayoutManager
import com.minobex.readingjourney.adapter.GridImageAdapter
import com.minobex.readingjourney.analytics.AnalyticsEvents
import com.minobex.readingjourney.base.BaseVMActivity
import com.minobex.readingjourney.listener.OnItemClickListener
import com.minobex.readingjourney.listener.OnItemDeleteClickListener
import com.minobex.readingjourney.ui.mine.viewmodel.FeedbackViewModel
import com.minobex.readingjourney.util.ImageLoader
import com.minobex.readingjourney.util.ToastUtils
import com.minobex.readingjourney.util.toast
import com.minobex.readingjourney.view.dialog.BottomDialog
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.decoration.GridSpacingItemDecoration
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.tools.ScreenUtils
import kotlinx.android.synthetic.main.user_feedback_activity_layout.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

@Route(path = "/minobex/feedback", extras = 1)
class FeedbackActivity : BaseVMActivity<FeedbackViewModel>(), BottomDialog.OnItemClickListener {
    /**
     * Counts upload results of the current round, failures included, and is reset to 0 once it
     * reaches selectList.size.
     */
    private var uploadCount = 0
    /**
     * Replaced as a whole by the picker result in onActivityResult, and read again when uploading,
     * previewing and counting.
     */
    private var selectList: List<LocalMedia> = ArrayList()
    /**
     * Caps both the picker and the adapter; the counter text writes the limit as a literal "/4".
     */
    private val maxSelectNum = 4
    private val chooseMode = PictureMimeType.ofImage()
    private var imageAdapter: GridImageAdapter? = null
    private lateinit var bottomDialog: BottomDialog
    private val TAG = FeedbackActivity::class.java.simpleName
    /**
     * Grows by "url," for each successful upload, so two successes give "a,b," with a trailing
     * comma.
     */
    private var imgUrls = ""

    override fun initViewModel(): FeedbackViewModel {
        return getViewModel<FeedbackViewModel>()
    }

    override fun initTitleBarTitle(): String {
        return "意见反馈"
    }

    override fun getLayoutResId(): Int {
        return R.layout.user_feedback_activity_layout
    }

    override fun initView() {
        AnalyticsEvents.onEvent(this, AnalyticsEvents.feedbackAppEvent, null)
        // A three-column vertical grid with 8dp spacing between cells.
        val manager = FullyGridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false)
        recycler.layoutManager = manager
        recycler.addItemDecoration(GridSpacingItemDecoration(3, ScreenUtils.dip2px(this, 8f), false))
        imageAdapter = GridImageAdapter(this, onAddPicClickListener)
        imageAdapter!!.setList(selectList)
        imageAdapter!!.setSelectMax(maxSelectNum)
        recycler.adapter = imageAdapter

        imageAdapter!!.setOnItemDeleteClickListener(object : OnItemDeleteClickListener {
            override fun onItemDeleteClick(position: Int, v: View?) {
                // Refreshes the counter from selectList's size after the adapter reports a delete.
                num_tv.text = "${selectList.size}/4"
            }
        })

        imageAdapter!!.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(position: Int, v: View?) {
                // Picks a preview by the code getMimeType returns: 2 opens the external video
                // player, 3 the audio player, and any other code the image preview at that
                // position.
                if (selectList.isNotEmpty()) {
                    val media = selectList[position]
                    when (PictureMimeType.getMimeType(media.mimeType)) {
                        2 -> PictureSelector.create(this@FeedbackActivity).externalPictureVideo(media.path)
                        3 -> PictureSelector.create(this@FeedbackActivity).externalPictureAudio(if(media.path.startsWith("content://")) {
                            media.androidQToPath
                        } else {
                            media.path
                        })
                        else -> PictureSelector.create(this@FeedbackActivity)
                            .themeStyle(R.style.picture_default_style)
                            .loadImageEngine(ImageLoader)
                            .openExternalPreview(position, selectList)
                    }
                }
            }
        })
        bottomDialog = BottomDialog(this)
        commit.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val text = edit_text.text.toString()
                if(text.isNotEmpty()) {
                    // The progress dialog is opened here and dismissed only by the submitResult
                    // observer.
                    viewModel.updateDialogState(showDialog = true, progressMessage = "请稍等")
                    if(selectList.isNotEmpty()) {
                        // Starts one upload per image; the results arrive one by one through
                        // uploadResult, not as a return value.
                        for(media in selectList) {
                            // The upload name joins the media id and file name. On Q and above it
                            // uses androidQToPath, which the picker fills because
                            // isAndroidQTransform(true) is set.
                            viewModel.uploadFile(this@FeedbackActivity,
                                "${media.id}${media.fileName}",
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                    //Android Q 及以上版本
                                    media.androidQToPath
                                } else {
                                    //非以上版本
                                    media.path
                                }
                            )
                        }
                    }else {
                        // With no images, it submits straight away with an empty URL string.
                        viewModel.submitFeedback(edit_text.text.toString(), "")
                    }
                }else {
                    toast("请输入反馈意见")
                }
            }

        })
    }

    private val onAddPicClickListener = object : GridImageAdapter.onAddPicClickListener {
        override fun onAddPicClick() {
            // The dialog's item clicks come back to this activity's onItemClick.
            bottomDialog.show(supportFragmentManager, "FeedbackActivity")
        }
    }

    override fun startObserver() {
        super.startObserver()
        // Checks success and error independently, so a result that carries both would run both
        // branches.
        viewModel.submitResult.observe(this, Observer{
            val success = it.success
            if(success != null) {
                viewModel.updateDialogState(dismissDialog = true)
                val map = mutableMapOf<String, Any>()
                map[AnalyticsEvents.submitStatusParam] = "成功"
                AnalyticsEvents.onEvent(this, AnalyticsEvents.submitButtonEvent, map)
                ToastUtils.showToast("反馈成功", Toast.LENGTH_SHORT, R.drawable.clean_cache_success, Gravity.CENTER)
                // Closes the screen only after a successful submit; on error the user stays and
                // can retry.
                finish()
            }
            val error = it.error
            if(error != null) {
                viewModel.updateDialogState(dismissDialog = true)
                val map = mutableMapOf<String, Any>()
                map[AnalyticsEvents.submitStatusParam] = "失败"
                AnalyticsEvents.onEvent(this, AnalyticsEvents.submitButtonEvent, map)
                toast(error)
            }
        })

        viewModel.uploadResult.observe(this, Observer {
            // A returned URL counts toward the round and is appended with a comma.
            it.url?.let {s ->
                uploadCount ++
                imgUrls += "$s,"
            }
            // A failed upload still counts, so the round can finish; the toast number is the
            // running count, not the image's position.
            if (it.error != null) {
                uploadCount++
                ToastUtils.showToast("第${uploadCount}张图片上传失败", Toast.LENGTH_SHORT)
            }
            // 所有图片处理完后提交反馈
            if(selectList.isNotEmpty() && uploadCount == selectList.size) {
                // For example, with three images where two succeed and one fails, the count
                // reaches 3 and the text is submitted with "a,b,".
                uploadCount = 0
                viewModel.submitFeedback(edit_text.text.toString(), imgUrls)
                // A later round of uploads collects its own URLs.
                imgUrls = ""
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when(requestCode) {
                // 188 is the request code that both the gallery and the camera launches pass to
                // forResult.
                188 -> {
                    // 选择结果回调
                    selectList = PictureSelector.obtainMultipleResult(data)
                    num_tv.text = "${selectList.size}/4"
                    // Gives the adapter the new list, then redraws the whole grid.
                    imageAdapter!!.setList(selectList)
                    imageAdapter!!.notifyDataSetChanged()
                }
            }
        }

    }

    /**
     * Nothing is loaded here; all set-up happens in initView and startObserver.
     */
    override fun initData() {

    }

    override fun onItemClick(v: View?) {
        // The photo and camera items use the same options: the current selection is pre-checked,
        // quality is 90, the minimum compression size is 100, and the result comes back as 188.
        if(v!!.id == R.id.photo) {
            PictureSelector.create(this).openGallery(chooseMode)
                .loadImageEngine(ImageLoader)
                .maxSelectNum(maxSelectNum)
                .compressQuality(90)
                .minimumCompressSize(100)
                .selectionMedia(selectList)
                .isAndroidQTransform(true)
                .forResult(188)
        }else if(v.id == R.id.camera) {
            PictureSelector.create(this).openCamera(chooseMode)
                .loadImageEngine(ImageLoader)
                .maxSelectNum(maxSelectNum)
                .compressQuality(90)
                .minimumCompressSize(100)
                .selectionMedia(selectList)
                .isAndroidQTransform(true)
                .forResult(188)
        }
    }
}
