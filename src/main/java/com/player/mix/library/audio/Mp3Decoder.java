/*
 * Decodes an MP3 file to PCM through TranscodeUtil.mp3ToPcm on a new thread for each start call.
 * It reports onSuccess, or onError with a message, to the listener on that thread. Set the paths
 * and the listener before start, because decodeMp3 reads them when it runs.
 */
package com.player.mix.library.audio;

import android.util.Log;

import com.audio.transcode.TranscodeUtil;

/********************************************************************************************
 *  <pre>
 *  该类用于mp32PCM功能。
 *  </pre>
 ********************************************************************************************/
public class Mp3Decoder {

    private static Mp3Decoder instance;
    /**
     * 输入音频mp3文件
     **/
    private String inputPath;
    /**
     * 输出音频pcm文件
     **/
    private String outputPath;

    /**
     * Mp32PCM线程
     **/
    private Thread worker;

    /**
     * Mp32PCM监听
     **/
    private DecodeListener listener;

    /**
     * Created lazily; every caller shares its paths and listener.
     */
    public static Mp3Decoder getInstance() {
        if (instance == null) instance = new Mp3Decoder();
        return instance;
    }

    /**
     * 设置输入输出音频路径
     *
     * @param inputPath  输入音频mp3文件
     * @param outputPath 输出音频pcm文件
     */
    public void setPaths(String inputPath, String outputPath) {
        this.inputPath = inputPath;
        this.outputPath = outputPath;
    }

    /**
     * 开始Mp32PCM线程
     */
    public void start() {
        // Each call starts a fresh thread, and any earlier thread is left running.
        worker = new Thread(new DecodeTask());
        worker.start();
    }

    /**
     * mp3转PCM
     */
    public void decodeMp3() {
        try {

            boolean res = TranscodeUtil.mp3ToPcm(inputPath, outputPath);
            // A false result without an exception is reported as onError("").
            if (res) {
                if (listener != null) listener.onSuccess();
            } else {
                if (listener != null) listener.onError("");
            }

        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) listener.onError(e.getMessage());
        }
    }

    /**
     * 线程任务
     */
    private class DecodeTask implements Runnable {

        @Override
        public void run() {
            decodeMp3();
        }
    }

    public void release() {

    }

    /**
     * 设置Mp32PCM监听
     */
    public void setListener(DecodeListener listener) {
        this.listener = listener;
    }


    private void logError(String msg) {
        Log.e("AudioCodec", msg);
    }

    /**
     * Mp32PCM监听
     */
    public interface DecodeListener {

        void onSuccess();

        void onError(String errorInfo);
    }
}
