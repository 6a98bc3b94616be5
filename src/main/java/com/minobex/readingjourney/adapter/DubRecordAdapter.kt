/*
 * Shows a list of dubbing sentences, each in a DubConsLayoutItem row, and records, saves and
 * scores the user's voice for the sentence at currentPosition. initView must run first: it stores
 * the Activity context and registers a recorder listener and a player listener, and their
 * callbacks act on currentHolder, the row last bound at currentPosition. Audio is buffered in
 * memory between the begin and end callbacks, then written to one PCM file per sentence index. The
 * scores in the result JSON are copied into that sentence's SenRecordBean. isAllRecorded rescans
 * sentences and rebuilds the public file, gap and duration lists plus the first unrecorded index.
 */
package com.minobex.readingjourney.adapter

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.minobex.readingjourney.R
import com.minobex.readingjourney.manager.DubAudioManager
import com.minobex.readingjourney.manager.SpeechRecordListener
import com.minobex.readingjourney.model.bean.SenRecordBean
import com.minobex.readingjourney.ui.mine.OnClickItemInterface
import com.minobex.readingjourney.util.BusHelper
import com.minobex.readingjourney.util.DensityUtils
import com.minobex.readingjourney.util.FileUtils
import com.minobex.readingjourney.util.toast
import com.minobex.readingjourney.view.DubConsLayoutItem
import java.io.ByteArrayOutputStream
import java.io.File
import org.json.JSONArray
import org.json.JSONObject

/**
 * Row clicks are forwarded to onClickItem only while no recording is running.
 */
class DubRecordAdapter(layoutResId: Int, val onClickItem: OnClickItemInterface) :
    BaseQuickAdapter<SenRecordBean, BaseViewHolder>(layoutResId) {
    /**
     * Kept apart from the adapter's own data: the page label, the recorder callbacks and
     * isAllRecorded all index this list, so it must hold the same sentences in the same order as
     * the rows.
     */
    var sentences: MutableList<SenRecordBean> = ArrayList()
    /**
     * Index of the sentence being recorded; -1 means none. The recorder callbacks read and write
     * sentences at this index, and its row gets the active layout.
     */
    private var currentPosition = -1

    /**
     * Set only when the row at currentPosition is bound, so changing currentPosition takes effect
     * on callbacks only after that row is bound again.
     */
    private var currentHolder: BaseViewHolder? = null
    /**
     * Used as the folder name for saved recordings and passed to every row.
     */
    private var dubingId: String = ""

    /**
     * Written by isAllRecorded: the first index with no existing recording file, or -1 when every
     * sentence has one.
     */
    var noRecordPosition: Int = -1

    //当前是否正在录音
    private var currentIsRecording = false

    //录制的音频数据,调用里面的write方法，写入音频数据
    private var recordStream: ByteArrayOutputStream? = null

    /**
     * Filled by isAllRecorded with one path per recorded sentence, in sentence order.
     */
    val recordFilePaths: MutableList<String> = mutableListOf()//录音文件
    /**
     * Filled by isAllRecorded, one entry per recorded sentence, so it has the same size as
     * recordFilePaths.
     */
    val timeDistances: MutableList<Int> = mutableListOf() //与上一句的时间间隔
    /**
     * Filled by isAllRecorded with one entry for every sentence, recorded or not, so its size can
     * differ from recordFilePaths.
     */
    val durations: MutableList<Int> = mutableListOf() //录音时长
    private var noRecordSum = 0

    override fun convert(holder: BaseViewHolder, item: SenRecordBean?) {
        bindSentence(holder, item)
    }

    fun setCurrentPositionValue(position: Int) {
        currentPosition = position
    }


    fun setDubingId(dubingId: String) {
        this.dubingId = dubingId
    }

    fun initView(context: Context) {
        // mContext must be an Activity, because every recorder and player callback casts it to
        // one.
        this.mContext = context
        startRecording()
    }

    protected fun bindSentence(helper: BaseViewHolder, bean: SenRecordBean?) {
        if (bean != null) {
            var pos = helper.adapterPosition

            // Page label as rank over total, e.g. rank 3 with 10 sentences gives "3/10".
            helper.setText(R.id.tvPage, "${bean.rank}/${sentences.size}")
            helper.setText(
                R.id.tvEngName,
                bean.englishText
            )
            helper.setText(R.id.tvChName, bean.chineseText)
            helper.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (!currentIsRecording) {
                        // Reads adapterPosition at click time rather than the bound pos, so the
                        // index stays right if rows have moved since binding.
                        onClickItem.itemOnClick(helper.adapterPosition, R.id.itemView.toString())
                    }
                }
            })

            // Only the first row passes true for consTitle; every other row passes false.
            if (pos == 0) {
                //第一句
                helper.setGone(R.id.consTitle, true)
            } else {
                helper.setGone(R.id.consTitle, false)
            }

            val consLayoutRecordQuestion = helper.getView<ConstraintLayout>(R.id.consLayoutRecordQuestion)

            // The row layout's root view must be a DubConsLayoutItem, or this cast throws.
            val recordItemView = helper.itemView as DubConsLayoutItem

            //初始化录音按钮和录音回放
            if (currentPosition == pos) {
                //显示录音答案数据
                recordItemView.initContentData(pos, true, bean, dubingId)
                // Only the active row has its record controls reset each time it is bound.
                recordItemView.resetRecordStatus()
            } else {
                recordItemView.initContentData(pos, false, bean, dubingId)
            }

            if (pos == currentPosition) {
                this.currentHolder = helper
            }
        }
    }


    //开启录音服务
    fun startRecording() {
        val audioManager = DubAudioManager.getInstance()
        audioManager.setAudioRecordEngine(
            mContext as Activity,
            object : SpeechRecordListener {
                override fun onVolumeChanged(volume: Int) {
                }

                override fun onAudioData(data: ByteArray?) {
                    Log.e("fengda  onBufferData", "")
                    //将录音数据写入内存
                    recordStream?.write(data);
                }

                // Each new take starts a fresh buffer, so audio from an earlier take is not
                // carried into the next file.
                override fun onRecordBegin() {
                    Log.e("fengda  onRecordBegin", "")
                    currentIsRecording = true
                    //主要是开始录音
                    recordStream = ByteArrayOutputStream()
                    (mContext as Activity).runOnUiThread {
                        (currentHolder?.itemView as DubConsLayoutItem).initResetTimer()
                        (currentHolder?.itemView as DubConsLayoutItem).initRecordUIbeginStatus()
                    }
                }

                // Runs without switching to the UI thread. For example, currentPosition 2 saves to
                // "<folder>/2.pcm", where the folder comes from FileUtils.getCommonDubFolderPath
                // for "dubing/mergeAudio/<dubingId>".
                override fun onRecordEnd() {
                    Log.e("fengda  onRecordEnd", "")
                    currentIsRecording = false

                    // If the Activity is closing, the take is dropped and no file is written.
                    if ((mContext as Activity).isFinishing) {
                        return
                    }

                    if (currentPosition < sentences.size) {
                        val folder = FileUtils.getCommonDubFolderPath(
                            "dubing/mergeAudio" + File.separator + dubingId,
                            mContext
                        )
                        val recordPath = folder + File.separator + currentPosition + ".pcm"
                        //删除文件
                        FileUtils.deleteFile(recordPath)
                        if (recordStream != null) {
                            //保存录音数据本地文件,同时保存录音文件名
                            val recordFilePath = FileUtils.createFileByPath(recordPath, recordStream)
                            recordStream!!.close()
                            // The bean and the row get the new path only if FileUtils returned a
                            // non-blank one.
                            if (!recordFilePath.isNullOrBlank()) {
                                sentences[currentPosition].recordFilePath = recordFilePath
                                (currentHolder?.itemView as DubConsLayoutItem).resetRecordUrl(recordFilePath)
                            }
                        }
                    }
                }

                override fun onCancel() {
                    Log.e("fengda  onCancel", "")
                }

                // Clears the recording flag so row clicks work again, then shows a message and
                // returns the row to its stopped state.
                override fun onError(errorCode: Int) {
                    Log.e("fengda  onError", "$errorCode")
                    currentIsRecording = false

                    if ((mContext as Activity).isFinishing) {
                        return
                    }

                    (mContext as Activity).runOnUiThread {
                        // A few specific error codes get their own message; any other code shows a
                        // generic failure text with the code appended.
                        if (errorCode == 33008) {
                            mContext.toast("网络未连接")
                        } else if (errorCode == 33010) {
                            mContext.toast("正在录音中")
                        } else if (errorCode == 33001 || errorCode == 33011) {
                            mContext.toast("没有录音权限,请在设置中打开录音权限")
                        } else {
                            mContext.toast("录音失败($errorCode)")
                        }

                        // The same bus message is posted after a scored result, so the detail
                        // screen hears about every attempt that ends, failed or scored.
                        BusHelper.post(
                            "DubRecordDetailActivity",
                            BusHelper.BusMsg(10009, "")
                        )

                        (currentHolder?.itemView as DubConsLayoutItem).initRecordUIStopStatus()
                        (currentHolder?.itemView as DubConsLayoutItem).resetRecordStatus()
                    }
                }

                // The result JSON gives standardScore (default 0), score (default 0.0) and
                // voiceURI. Only the first entry of "lines" supplies businessLevel, fluency,
                // integrity and pronunciation.
                override fun onResults(result: String?) {
                    Log.e("fengda  onResults", "$result")
                    // A parse error is printed and swallowed. Any fields already copied into the
                    // bean stay set, and no UI update or bus message follows.
                    try {
                        if (!result.isNullOrBlank()) {
                            val json = JSONObject(result)
                            val standardScore: Int = json.optInt("standardScore", 0)
                            val score: Double = json.optDouble("score", 0.0)
                            val voiceURI = json.optString("voiceURI")

                            sentences[currentPosition].questionScore = standardScore

                            sentences[currentPosition].recordPercentScore = score
                            sentences[currentPosition].recordServerUrl = voiceURI
                            val lines: JSONArray? = json.optJSONArray("lines")
                            if (lines != null && lines.length() != 0) {
                                //not empty
                                val line: JSONObject = lines.optJSONObject(0)

                                //businessLevel
                                val businessLevel = line.optString("businessLevel")
                                sentences[currentPosition].businessLevel = businessLevel

                                //fluency
                                val fluency = line.optInt("fluency")
                                sentences[currentPosition].fluency = fluency

                                //integrity
                                val integrity = line.optInt("integrity")
                                sentences[currentPosition].integrity = integrity

                                //pronunciation
                                val pronunciation = line.optInt("pronunciation")
                                sentences[currentPosition].pronunciation = pronunciation
                            }

                            (mContext as Activity).runOnUiThread {
                                (currentHolder?.itemView as DubConsLayoutItem).resetRecordScore(standardScore)
                                (currentHolder?.itemView as DubConsLayoutItem).initRecordUIStopStatus()
                            }

                            BusHelper.post(
                                "DubRecordDetailActivity",
                                BusHelper.BusMsg(10009, "")
                            )
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })

        //播放出错时重置当前录音条目的状态
        com.player.mix.library.manager.PlayerManager.getInstance().setPlayerListener(object :
            com.player.mix.library.manager.PlayerListener {
            override fun onPlayPrepared(url: String?, path: String?, name: String?, id: String?, playInfo: com.player.mix.library.manager.PlayInfo?) {
            }

            override fun onPlayStateChanged(code: Int) {
            }

            // Ignored while the row reports it is playing back a recording; otherwise the row's
            // record controls go back to stopped.
            override fun onPlayError(errorCode: String) {
                if ((mContext as Activity).isFinishing) {
                    return
                }

                if ((currentHolder?.itemView as DubConsLayoutItem).isRecordPlayingStatus()) {
                    //do nothing
                } else {
                    (mContext as Activity).runOnUiThread {
                        (currentHolder?.itemView as DubConsLayoutItem).initRecordUIStopStatus()
                        (currentHolder?.itemView as DubConsLayoutItem).resetRecordStatus()
                    }
                }
            }

            override fun onPlayComplete(id: String?) {
            }

            override fun onPlayUpdate(id: String?, playInfo: com.player.mix.library.manager.PlayInfo?, position: Int) {
            }

        })
    }

    /**
     * Returns false for an empty list and then leaves the lists and counters from the last call
     * unchanged. Otherwise it clears and rebuilds them all, and returns true only if every
     * sentence has an existing recording file.
     */
    val isAllRecorded: Boolean get() {
        var allRecorded = false
        if (sentences.isNotEmpty()) {
            noRecordPosition = -1
            noRecordSum = 0
            recordFilePaths.clear()
            timeDistances.clear()
            durations.clear()

            var recordedCount = 0
            sentences.forEachIndexed { index, senRecordBean ->
                val recordFilePath = senRecordBean.recordFilePath
                // Gaps are measured from the previous sentence's voiceEnd, whether or not that
                // sentence was recorded. For example, sentence 0 at 1000–3000 ms and sentence 1 at
                // 3500–5000 ms give durations 2000 and 1500, and timeDistances 1000 and 500 if
                // both are recorded.
                val voiceStart = DensityUtils.toMillis(senRecordBean.voiceStart)
                val voiceEnd = DensityUtils.toMillis(senRecordBean.voiceEnd)
                //录音时长
                durations.add(voiceEnd - voiceStart)

                // A path whose file no longer exists is cleared on the bean. The local copy still
                // holds it, but the existence check below sends it to the unrecorded branch.
                if (!recordFilePath.isNullOrBlank() && !FileUtils.isFileExists(recordFilePath)) {
                    senRecordBean.recordFilePath = ""
                }

                if (!recordFilePath.isNullOrBlank() && FileUtils.isFileExists(recordFilePath)) {
                    recordFilePaths.add(recordFilePath!!)

                    // The first sentence's gap is its own start time, measured from zero.
                    if (index <= 0) {
                        //开始时长为voiceStart
                        timeDistances.add(voiceStart)
                    } else {
                        timeDistances.add(voiceStart - DensityUtils.toMillis(sentences[index - 1].voiceEnd))
                    }

                    recordedCount++
                } else {
                    // Only the first missing index is kept, while noRecordSum counts every missing
                    // one.
                    if (noRecordPosition == -1) {
                        noRecordPosition = index
                    }
                    noRecordSum++
                }
            }

            if (sentences.size == recordedCount) {
                allRecorded = true
            }
        }

        return allRecorded
    }

    /**
     * Calls removeBus on the current row's view when a holder has been bound at currentPosition.
     */
    fun refreshCurrentItem() {
        if (currentHolder?.itemView != null) {
            (currentHolder?.itemView as DubConsLayoutItem).removeBus()
        }
    }
}
