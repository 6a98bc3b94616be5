/*
 * Front end for microphone recording, kept as a shared instance. startRecording creates a
 * RecordingTask with this object as its listener, and the task's result, finish and progress
 * events pass through here to the caller's EncoderStateListener. Sample rate, channel setting and
 * data listener are stored here and copied into each new task, so they must be set before
 * startRecording to take effect.
 */
package com.sybelio.library.engine.recording;

import com.sybelio.library.engine.utils.CommonUtil;

public class AudioRecorder implements EncoderStateListener {

    //mp3数据回调
    public static final String FORMAT_MP3 = "mp3";
    //pcm数据回调
    public static final String FORMAT_PCM = "pcm";
    //opus数据回调
    public static final String FORMAT_OPUS = "opus";
    /**
     * Shared instance; getInstanceForFormat replaces it whenever a different format is requested.
     */
    private static AudioRecorder instance = null;
    private EncoderStateListener recordListener;
    private AudioDataListener dataListener;
    private RecordTask task;
    private int sampleRate;
    private int channelConfig;
    //录音类型，如需mp3和pcm 则传递
    private String format = FORMAT_MP3;

    private AudioRecorder(String format) {
        this.format = format;
    }

    /**
     * Result and finish are each forwarded once and then clear recordListener, so a session
     * reports its end at most once and the same listener can start a new session afterwards.
     */
    @Override
    public void onResult(RecordResult recordResult) {
        if (recordListener != null) {
            recordListener.onResult(recordResult);
            recordListener = null;
        }
    }

    @Override
    public void onFinish() {
        if (recordListener != null) {
            recordListener.onFinish();
            recordListener = null;
        }
    }

    @Override
    public void onProgress(int progress) {
        // Progress keeps the listener attached, because it fires many times during a session.
        if (recordListener != null) {
            recordListener.onProgress(progress);
        }
    }

    /**
     * 设置数据监听器
     *
     * @param dataListener
     */
    public void setDataListener(AudioDataListener dataListener) {
        this.dataListener = dataListener;
    }

    /**
     * 获取AudioRecorder
     *
     * @return
     */
    public static AudioRecorder getInstance() {
        if (instance == null) {
            instance = new AudioRecorder(FORMAT_OPUS);
        }
        return instance;
    }

    /**
     * 获取指定录音类型的AudioRecorder
     *
     * @param format 类型
     * @return
     * @see #FORMAT_MP3
     */
    public static AudioRecorder getInstanceForFormat(String format) {
        // Uses a null-safe comparison, so asking for the current format reuses the instance along
        // with its settings.
        if (instance == null || !CommonUtil.isEqualNullSafe(instance.getFormat(), format)) {
            instance = new AudioRecorder(format);
        }
        return instance;
    }

    /**
     * 开启录音
     *
     * @param listener
     */
    public void startRecording(EncoderStateListener listener) {
        // A null listener, or the listener already attached to the running session, is ignored.
        if (listener == null || listener == recordListener) {
            return;
        }
        // A second start during recording is refused with code 33010, sent to the new listener,
        // and the running session is left untouched.
        if (getState() == RecordTask.RecordStatus.Start) {
            listener.onResult(new RecordResult("正在录音中...", 33010));
        } else {
            recordListener = listener;
            // The previous task is released first, which also quits its encoder thread.
            if (task != null)
                task.release();
            task = new RecordingTask(this);
            // Zero means unset, so the task keeps its own defaults of 16000 Hz and mono.
            if (sampleRate > 0)
                task.setSampleRate(sampleRate);
            if (channelConfig > 0)
                task.setChannelConfig(channelConfig);
            task.setDataListener(dataListener);
            task.execute();
        }
    }

    /**
     * 获取录音状态
     *
     * @return
     */
    public RecordTask.RecordStatus getState() {
        return task != null ? task.getRecordStatus() : RecordTask.RecordStatus.Null;
    }

    /**
     * 设置采样频率
     *
     * @param sampleRate
     */
    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public void setChannelConfig(int config) {
        this.channelConfig = config;
    }

    public void release() {
        // Stops, releases and clears the listener, so no later callback from the old task reaches
        // the caller.
        requestStop();
        if (task != null)
            task.release();
        task = null;
        recordListener = null;
    }

    /**
     * 请求结束录音
     */
    public void requestStop() {
        if (task != null) {
            // Only requests a stop; recording ends when the task's read loop next checks its
            // status.
            task.requestStop();
        }
    }

    public int getChannelConfig() {
        return channelConfig;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public String getFormat() {
        return format;
    }
}
