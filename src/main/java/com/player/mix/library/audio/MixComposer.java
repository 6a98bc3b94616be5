/*
 * Runs the pipeline from audio mixing to the final video. composeMixAudio has PcmMixer mix the
 * source with the extra files into one PCM file. On success, that PCM is encoded to AAC by
 * PcmToAacEncoder or AacEncoder depending on softEncoding, and ShareHelper then muxes the AAC with
 * the video into outputPath. Each stage starts the next one from its success callback, and a
 * failure at any stage goes to the MergeListener with that stage's prefix. Call setup and
 * setOffsets first; the shared singletons have their listeners replaced on every run.
 */
package com.player.mix.library.audio;

import com.player.mix.library.util.AudioSampleUtil;
import com.player.mix.library.util.FileUtil;
import com.player.mix.library.util.TimeLogger;

import java.util.List;

/********************************************************************************************
 *  <pre>
 *  This class supply compose audio and video.
 *  </pre>
 ********************************************************************************************/
public class MixComposer {

    /**
     * 合成音频视频错误
     **/
    public final static String MERGE_ERROR_PREFIX = "合成视频错误:";

    /**
     * 音频pcm转AAC(硬解码)错误
     **/
    public final static String HARD_DECODE_ERROR_PREFIX = "硬解码-音频pcm转换AAC错误:";

    /**
     * 音频pcm转AAC(软解码)错误
     **/
    public final static String SOFT_DECODE_ERROR_PREFIX = "软解码-音频pcm转换AAC错误:";

    /**
     * 音频合成错误
     **/
    public final static String MIX_ERROR_PREFIX = "音频混音错误:";

    /**
     * 单例
     **/
    private static MixComposer instance = null;

    /**
     * 第一个文件路径
     **/
    private String sourcePath;
    /**
     * 需要混入的文件路径
     **/
    private List<String> inputFiles;

    /**
     * pcm文件路径
     **/
    private String pcmPath;

    /**
     * AAC文件路径
     **/
    private String aacPath;

    /**
     * Defaults to the soft path; setSoftEncoding(false) selects AacEncoder.
     */
    private boolean softEncoding = true;

    /**
     * For each mix file, the milliseconds of source played unmixed before that file starts. Passed
     * straight to PcmMixer.
     */
    private List<Integer> sampleCounts;

    /**
     * 视频文件路径
     **/
    private String videoPath;

    /**
     * 合成后的文件路径
     **/
    private String outputPath;
    /**
     * 临时合成音频路径
     **/
    private String tempOutputPath;

    /**
     * 音频文件起始位置
     **/
    private List<Integer> offsets;


    /**
     * 当前步骤起始时间
     **/
    private long startTime;

    /**
     * 合成监听
     **/
    private MergeListener listener;

    /**
     * Created lazily, so every caller shares one composer along with its paths and listener.
     */
    public static MixComposer getInstance() {
        if (instance == null) instance = new MixComposer();
        return instance;
    }


    /**
     * 重新初始化各个音频和视频的路径
     *
     * @param sourcePath
     * @param inputFiles
     * @param sampleCounts
     * @param pcmPath
     * @param videoPath
     * @param outputPath
     */
    public void setup(String sourcePath, List<String> inputFiles, List<Integer> sampleCounts, String pcmPath, String videoPath, String outputPath) {

        // Keeps the caller's lists by reference. Offsets come separately through setOffsets, and
        // aacPath is set only by the decode steps.
        this.sourcePath = sourcePath;
        this.inputFiles = inputFiles;
        this.pcmPath = pcmPath;
        this.sampleCounts = sampleCounts;
        this.videoPath = videoPath;
        this.outputPath = outputPath;

    }


    /**
     * @return true：选择软解码（pcm转AAC使用fdklibmp3进行编码），false：选择硬解码(pcm转AAC使用google的MediaCodec类)
     **/
    public boolean isSoftEncoding() {
        return softEncoding;
    }

    /**
     * @param useSoft true：选择软解码（pcm转AAC使用fdklibmp3进行编码），false：选择硬解码(pcm转AAC使用google的MediaCodec类)
     **/
    public void setSoftEncoding(boolean useSoft) {
        this.softEncoding = useSoft;
    }


    /**
     * 合成音频偏移量
     *
     * @param offsets 偏移量
     */
    public void setOffsets(List<Integer> offsets) {
        this.offsets = offsets;
    }

    /**
     * 音频开始合成
     */
    public void composeMixAudio() {

        // offsets must hold one entry per mix file; otherwise mix fails and reports through
        // onError. Because PcmMixer is shared, values left over from an earlier run are used if
        // these setters are skipped.
        PcmMixer.getInstance().setInputs(sourcePath, AudioSampleUtil.toMixFormat(inputFiles), pcmPath);
        PcmMixer.getInstance().setSampleCounts(sampleCounts);
        PcmMixer.getInstance().setOffsets(offsets);

        startTime = System.currentTimeMillis();

        // mix blocks this thread until the whole PCM file is written. Its onSuccess comes later on
        // the main looper, so the encode stage is started from the main thread.
        PcmMixer.getInstance().mix(true, new ComposeCallback() {

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onSuccess() {

                TimeLogger.logElapsed(startTime, "composeMixAudio");

                // The flag is read when mixing finishes, not when it starts.
                if (MixComposer.this.isSoftEncoding()) {
                    MixComposer.this.softDecodeAndMerge();
                } else {
                    MixComposer.this.hardDecodeAndMerge();
                }
            }

            @Override
            public void onError(String errorInfo) {
                if (listener != null) listener.onError(MIX_ERROR_PREFIX + errorInfo);
            }
        });

    }


    /**
     * 解码与合成（硬解码）
     */
    public void hardDecodeAndMerge() {
        // startTime is reset at the start of each stage, so every TimeLogger entry measures only
        // its own stage.
        startTime = System.currentTimeMillis();

        // String.replace swaps every ".pcm" occurrence, e.g. "/x/mix.pcm" becomes "/x/mix.aac". If
        // the path has no ".pcm", aacPath equals pcmPath.
        aacPath = pcmPath.replace(".pcm", ".aac");

        AacEncoder.getInstance().setPaths(pcmPath, aacPath);

        FileUtil.prepareFile(aacPath);

        AacEncoder.getInstance().setListener(new AacEncoder.EncodeListener() {

            @Override
            public void onResult(boolean result, String errorInfo) {
                // Runs on AacEncoder's worker thread, so muxing is started from there.
                if (result) {
                    TimeLogger.logElapsed(startTime, "mergeHardPcmToAAc");
                    muxAacToMp4(aacPath);
                } else {
                    if (listener != null) listener.onError(HARD_DECODE_ERROR_PREFIX + errorInfo);
                }
            }
        });

        // start first interrupts and joins any earlier AacEncoder run, blocking this thread until
        // it ends.
        AacEncoder.getInstance().start();
    }


    /**
     * 解码与合成（软解码）
     */
    public void softDecodeAndMerge() {
        startTime = System.currentTimeMillis();

        aacPath = pcmPath.replace(".pcm", ".aac");

        PcmToAacEncoder.getInstance().setPaths(pcmPath, aacPath);

        FileUtil.prepareFile(aacPath);

        PcmToAacEncoder.getInstance().setListener(new PcmToAacEncoder.EncodeResultListener() {

            @Override
            public void onResult(boolean result, String errorInfo) {
                // Runs on PcmToAacEncoder's worker thread; a failure without an exception carries
                // an empty message, so only the prefix reaches the listener.
                if (result) {
                    TimeLogger.logElapsed(startTime, "mergeLibmadPcmToAAc");
                    muxAacToMp4(aacPath);
                } else {
                    if (listener != null) listener.onError(SOFT_DECODE_ERROR_PREFIX + errorInfo);
                }
            }
        });


        PcmToAacEncoder.getInstance().start();
    }

    /**
     * 获取音频合成后Aac路径
     */
    public String getAacPath() {
        // Null until hardDecodeAndMerge or softDecodeAndMerge has run.
        return aacPath;
    }

    /**
     * 视频与音频合成video（视频的）
     *
     * @param audioPath 音频路径
     */
    private void composeVideo(String audioPath) {

        ShareHelper.getInstance().setListener(new ShareHelper.VideoMergeListener() {
            @Override
            public void onSuccess() {
                if (listener != null) {
                    listener.onSuccess();
                    MixComposer.this.onFinished();
                }
            }

            @Override
            public void onError(String errorInfo) {
                String errMsg = MERGE_ERROR_PREFIX + errorInfo;
                if (listener != null) listener.onError(errMsg);
            }
        });

        ShareHelper.getInstance().mergeVideo(audioPath, videoPath, outputPath);

    }


    /**
     * 音频与视频合成video（视频的）
     */
    private void muxAacToMp4(String aacPath) {
        // Replaces ShareHelper's listener, so only this run's callbacks see the result. Success is
        // logged and onFinished is called only when a MergeListener is set.
        startTime = System.currentTimeMillis();
        ShareHelper.getInstance().setListener(new ShareHelper.VideoMergeListener() {
            @Override
            public void onSuccess() {
                if (listener != null) {
                    TimeLogger.logElapsed(startTime, "mergeAacToMp4");
                    listener.onSuccess();
                    MixComposer.this.onFinished();
                }
            }

            @Override
            public void onError(String errorInfo) {
                String errMsg = MERGE_ERROR_PREFIX + errorInfo;
                if (listener != null) listener.onError(errMsg);
            }
        });

        ShareHelper.getInstance().muxAudio(aacPath, videoPath, outputPath);
    }

    public void onFinished() {
    }

    /**
     * 设置合成监听
     */
    public void setListener(MergeListener listener) {
        this.listener = listener;
    }

    /**
     * Every error string passed here begins with one of this class's prefix constants.
     */
    public interface MergeListener {
        void onSuccess();

        void onError(String errorInfo);
    }
}
