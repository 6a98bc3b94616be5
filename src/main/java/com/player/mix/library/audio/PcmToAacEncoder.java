/*
 * Encodes a PCM file to AAC through TranscodeUtil.fdkPcmToAac on a new thread for each start call,
 * using the shared mix sample rate and channel count. The listener gets onResult(true, "") on
 * success, or onResult(false, message) on failure, on that worker thread. Set the paths and the
 * listener before start.
 */
package com.player.mix.library.audio;

import android.util.Log;

import com.audio.transcode.TranscodeUtil;
import com.player.mix.library.util.AudioConstants;

/********************************************************************************************
 *  <pre>
 *  该类用于PCM转AAC功能。
 *  </pre>
 ********************************************************************************************/
public class PcmToAacEncoder {

    private static PcmToAacEncoder instance;
    /**
     * 输入音频（pcm）文件
     **/
    private String inputPath;
    /**
     * 输出音频（aac）文件
     **/
    private String outputPath;

    /**
     * pcm2AAC线程
     **/
    private Thread worker;

    /**
     * PCM转AAC结果监听
     **/
    private EncodeResultListener listener;

    /**
     * Created lazily; every caller shares its paths and listener.
     */
    public static PcmToAacEncoder getInstance() {
        if (instance == null) instance = new PcmToAacEncoder();
        return instance;
    }

    /**
     * 获取并设置输入输出音频Path
     *
     * @param inputPath  输入音频（pcm）文件
     * @param outputPath 输出音频（aac）文件
     */
    public void setPaths(String inputPath, String outputPath) {
        this.inputPath = inputPath;
        this.outputPath = outputPath;
    }

    /**
     * 开始pcm转AAC线程
     */
    public void start() {
        // Each call starts a new thread; no earlier worker is stopped or joined.
        worker = new Thread(new EncodeTask());
        worker.start();
    }


    /**
     * PCM转AAC
     */
    public void encode() {
        try {

            // The input PCM must match the MIX_SAMPLE_RATE and MIX_CHANNELS passed here, or the
            // encoded audio will not match the source.
            boolean res = TranscodeUtil.fdkPcmToAac(inputPath, outputPath, AudioConstants.MIX_SAMPLE_RATE, 32768, AudioConstants.MIX_CHANNELS);

            if (res) {
                if (listener != null) listener.onResult(true, "");
            } else {
                // A false result without an exception carries an empty message.
                if (listener != null) listener.onResult(false, "");
            }

        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) listener.onResult(false, e.getMessage());
        }
    }

    /**
     * 线程任务
     */
    private class EncodeTask implements Runnable {

        @Override
        public void run() {
            // Logs the wall-clock start time in milliseconds before encoding.
            logError("begin-------:" + System.currentTimeMillis());
            encode();
        }
    }

    public void release() {

    }

    /**
     * 设置PCM转AAC结果监听
     */
    public void setListener(EncodeResultListener listener) {
        this.listener = listener;
    }

    private void logError(String msg) {
        Log.e("AudioCodec", msg);
    }

    /**
     * PCM转AAC结果监听
     */
    public interface EncodeResultListener {
        /**
         * Called on the encoding worker thread, not the main thread.
         */
        void onResult(boolean result, String errorInfo);
    }
}
