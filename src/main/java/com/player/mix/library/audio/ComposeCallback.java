/*
 * Results of a mix: PcmMixer posts onSuccess to the main thread but calls onError on the mixing
 * thread.
 */
package com.player.mix.library.audio;

/********************************************************************************************
 *  <pre>
 *  合成回调
 *  </pre>
 ********************************************************************************************/
public interface ComposeCallback {

    void onProgress(int progress);

    void onSuccess();

    void onError(String errorInfo);
}
