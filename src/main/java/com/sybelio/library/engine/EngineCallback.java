package com.sybelio.library.engine;

/**
 * 引擎回调接口
 */
public interface EngineCallback {
    /**
     * 语音评测结果
     */
    public void onResult(String rst);
    /**
     * 语音录音的音量
     */
    public void onVolumeChanged(int vol);
    /**
     *  断句开始时回调此方法
     */
    public void onSpeechStart();
    /**
     * 断句结束时回调此方法
     */
    public void onSpeechEnd();
    /**
     * 录音停止时回调此方法
     */
    public void onRecordStop();
    /**
     * 录音过程中实时的音频数据
     */
    public void onAudioData(byte[] data);
    /**
     * 语音评测失败
     */
    public void onError(int type);

}
