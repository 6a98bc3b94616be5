/*
 * Records 16-bit PCM from the microphone as an AsyncTask and hands each chunk to its own
 * HandlerThread, which encodes it with AudioTool and passes the raw and encoded bytes to the data
 * listener. The recording thread reads audio, queues chunks and publishes volume. The handler
 * thread runs messages 0 (encoder setup), 1 (encode one chunk) and 2 (encoder shutdown) strictly
 * in the order they were posted. onPreExecute marks the task started, the background loop runs
 * until status leaves Start or a read fails, and onPostExecute reports the outcome in result to
 * the listener.
 */
package com.sybelio.library.engine.recording;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.A17zuoye.voicetool.AudioTool;
import com.sybelio.library.engine.network.ServerResolver;
import com.sybelio.library.engine.utils.CommonUtil;
import com.sybelio.logger.upload.LogHandlerManager;
import com.sybelio.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class RecordingTask extends RecordTask {
    public static final int SAMPLE_RATE_44100 = 44100;
    /**
     * Used unless setSampleRate is called before execute; a rate of 44100 also switches the
     * encoder frequency.
     */
    private static final int DEFAULT_SAMPLE_RATE = 16000;
    private static final int FRAME_BYTES = 640;
    private EncoderStateListener listener;
    private int sampleRate = DEFAULT_SAMPLE_RATE;
    private int channelConfig = AudioFormat.CHANNEL_IN_MONO;
    /**
     * Error codes collect here: 0 during recording means no error so far, and 1 marks a finished,
     * successful recording.
     */
    private RecordResult result = new RecordResult();
    private boolean success = false;
    /**
     * Written by requestStop on the caller's thread and read by both the read loop and the encoder
     * handler.
     */
    private RecordStatus status = RecordStatus.Null;
    private long startTimeMillis = 0;
    /**
     * Started in the constructor and quit only by release, so each task owns exactly one encoder
     * thread.
     */
    private HandlerThread handlerThread = new HandlerThread("handlerThread");
    private Handler handler = null;


    @Override
    protected Void doInBackground(String... params) {
        return recordInBackground(params);
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        onRecordingFinished(aVoid);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        onRecordProgress(values);
    }


    public RecordingTask(EncoderStateListener listener) {
        this.listener = listener;
        try {
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        case 0:
                            // Runs before any chunk is encoded because message 0 is posted ahead
                            // of the first message 1; stereo input and 44100 Hz adjust the
                            // encoder, and any other setting keeps its defaults.
                            AudioTool.opus_init(0);
                            if (channelConfig == AudioFormat.CHANNEL_IN_STEREO) {//双声道
                                AudioTool.opus_set_chan(2);
                            }
                            if (sampleRate == SAMPLE_RATE_44100) {
                                AudioTool.opus_set_freq(SAMPLE_RATE_44100);
                            }
                            break;
                        case 1:
                            // Chunks handled after status turns Stop are discarded.
                            if (msg.obj instanceof byte[] && status != RecordStatus.Stop) {
                                byte[] pcmBuffer = (byte[]) msg.obj;
                                try {
                                    // The listener first gets the raw PCM through onOpusData, then
                                    // the encoded bytes through writeAudioData, but only when
                                    // encoding produced any.
                                    if (dataListener != null)
                                        dataListener.onOpusData(pcmBuffer, 0, pcmBuffer.length);
                                    byte[] bytes = AudioTool.encode_pcm(pcmBuffer, pcmBuffer.length);
                                    if (dataListener != null && bytes.length > 0)
                                        dataListener.writeAudioData(bytes, 0, bytes.length);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            break;
                        case 2:
                            AudioTool.opus_exit(0);
                            break;
                    }
                }
            };
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void requestStop() {
        // Only flips the flag; the read loop sees it once its current read returns.
        status = RecordStatus.Stop;
    }

    @Override
    public void release() {
        super.release();
        try {
            // Also stops the encoder thread that the constructor started.
            handlerThread.quit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public RecordStatus getRecordStatus() {
        return status;
    }

    /**
     * Runs on the main thread after recordAudio: the end of speech is signalled first, then
     * onResult carries the failure code, or onFinish reports success.
     */
    protected void onRecordingFinished(Void aVoid) {
        super.onPostExecute(aVoid);
        if (dataListener != null) {
            dataListener.notifySpeechEnd();
        }
        if (!success) {
            listener.onResult(result);
        } else {
            listener.onFinish();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        startTimeMillis = 0;
        // AsyncTask runs this on the calling thread during execute, so getState already reports
        // Start as soon as execute returns.
        status = RecordStatus.Start;
        result.setCode(0);
        if (dataListener != null) {
            dataListener.notifySpeechStart();
        }
    }

    protected Void recordInBackground(String... params) {
        return recordAudio();
    }

    protected void onRecordProgress(Integer... volume) {
        listener.onProgress(volume[0]);
        super.onProgressUpdate(volume);
    }

    private Void recordAudio() {
        try {
            int bufferLength;
            AudioRecord audioRecord;
            int bufferSize;
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
            int minBufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT);
            // A negative minimum buffer size means the device rejects this rate or channel
            // setting, so the task ends with 33009 before the microphone is opened.
            if (minBufferSize < 0) {
                result.setCode(33009);
                return null;
            }
            // Twice the minimum; for example, a minimum of 640 gives 1280 bytes per read.
            bufferSize = minBufferSize * 2;
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate,
                    channelConfig, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            byte[] buffer = new byte[bufferSize];
            if (channelConfig == AudioFormat.CHANNEL_IN_STEREO) {//双声道
                buffer = new byte[bufferSize];
            }

            try {
                startTimeMillis = System.currentTimeMillis();
                try {
                    int volume;
                    try {
                        // Encoder setup is queued before recording starts, so it comes before the
                        // first chunk.
                        handler.sendEmptyMessage(0);
                        audioRecord.startRecording();
                        volume = 0;
                    } catch (Throwable e) {
                        result.setCode(33004);
                        status = RecordStatus.Stop;
                        volume = 0;
                    }
                    while (status == RecordStatus.Start) {
                        bufferLength = audioRecord.read(buffer, 0, buffer.length);
                        // A negative read ends the loop: an invalid operation gives 33001 and any
                        // other error gives 33006.
                        if (bufferLength < 0) {
                            if (bufferLength == AudioRecord.ERROR_INVALID_OPERATION) {
                                result.setCode(33001);
                                break;
                            }
                            result.setCode(33006);
                            break;
                        } else if (bufferLength != 0) {
                            try {
                                // Each chunk is copied before posting, because the next read
                                // reuses buffer while the handler thread may still be encoding the
                                // previous chunk.
                                byte[] data = new byte[buffer.length];
                                System.arraycopy(buffer, 0, data, 0, buffer.length);
                                handler.sendMessage(handler.obtainMessage(1, data));
                            } catch (Throwable e) {
                                e.printStackTrace();
                                result.setCode(33005);
                                break;
                            }
                            try {
                                int currentVolume = CommonUtil.calculateVolume(buffer, buffer.length);
                                // Each volume value reaches listener.onProgress on the main thread
                                // through onProgressUpdate.
                                publishProgress(currentVolume);
                                if (volume == 0) {
                                    volume = currentVolume;
                                }
                            } catch (Throwable e) {
                                result.setCode(33006);
                                break;
                            }
                        }
                    }
                } finally {
                    // Always stops and releases the microphone and queues encoder shutdown,
                    // whatever ended the loop.
                    audioRecord.stop();
                    audioRecord.release();
                    handler.sendEmptyMessage(2);
                }
            } catch (Throwable e) {
                status = RecordStatus.Stop;
                throw e;
            }
            status = RecordStatus.Stop;
            // Any code set during the loop means failure; otherwise the code becomes 1 and the
            // listener gets onFinish.
            if (result.getCode() != 0) {
                success = false;
            } else {
                result.setCode(1);
                success = true;
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
            result.setMessage("Record resource startRecording invalid");
            result.setCode(33001);
            if (ServerResolver.debugMode) {
                try {
                    Map<String, String> param = new HashMap<String, String>();
                    param.put("etc", Utils.getMessageInfoFromThrowable(e).substring(0, 1000));
                    LogHandlerManager.onEventRealTime("RecordModule", "RecordErrorOp",
                            param);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            result.setMessage("Other exception");
            result.setCode(33006);
        }
        return null;
    }

    @Override
    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    @Override
    public void setChannelConfig(int channelConfig) {
        this.channelConfig = channelConfig;
    }
}
