/*
 * Records speech, turns it into opus audio and sends it for scoring, reporting volume, speech
 * boundaries and the outcome through an EngineCallback. setParam fills a ScoreParams and some
 * flags before startRecording is called. startRecording checks its input and prepares the shared
 * SocketClient. It then starts either the recorder's own opus output or a handler thread that
 * encodes PCM chunks with AudioTool. Each encoded chunk goes through writeAudioData, which keeps a
 * full copy for the HTTP fallback and streams unsent segments once the socket is connected and
 * silence is flagged. onFinish then waits on the socket, uploads over HTTP or fails, and the
 * socket, recorder and HTTP listener methods end the run by clearing mIsRunning and calling the
 * callback.
 */
package com.sybelio.library.engine;

import android.content.Context;
import android.media.AudioFormat;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.A17zuoye.voicetool.AudioTool;
import com.sybelio.library.engine.config.AppConfig;
import com.sybelio.library.engine.result.ErrorInfo;
import com.sybelio.library.engine.result.HttpResult;
import com.sybelio.library.engine.result.RecordResult;
import com.sybelio.library.engine.network.SocketClient;
import com.sybelio.library.engine.network.VadListener;
import com.sybelio.library.engine.recording.AudioDataListener;
import com.sybelio.library.engine.recording.AudioRecorder;
import com.sybelio.library.engine.recording.EncoderStateListener;
import com.sybelio.library.engine.score.ScoreParams;
import com.sybelio.library.engine.score.VoiceScorer;
import com.sybelio.library.engine.utils.CommonUtil;

import java.io.ByteArrayOutputStream;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 使用opus格式的实现类
 */
public class OpusVoiceEngine implements VoiceEngine, RecordController, AudioDataListener, EncoderStateListener, VadListener {
    /**语音发音系数*/
    public static final String VOICE_COEFFICIENT="voiceCoefficient";
    /**语音评测模式*/
    public static final String VOICE_MODE="voiceMode";
    /**语音评测中文、英文等*/
    public static final String VOICE_TYPE="voiceType";
    /**语音评测配置*/
    public static final String VOICE_EXPAND="voiceExpand";
    /**语音评测申请的APP ID*/
    public static final String VOICE_APP_KEY="voiceAppKey";
    /**语音录音PCM采用率*/
    public static final String VOICE_SAMPLE="voiceSample";
    /**语音录音PCM声道配置 音频外设所使用的声道数 目前有AudioFormat.CHANNEL_IN_STEREO双声道以及AudioFormat.CHANNEL_IN_MONO单声道*/
    public static final String VOICE_CHANNEL="voiceChannel";
    /**语音录音是否自动识别只走HTTP评测*/
    public static final String VOICE_ONLY_HTTP="voiceOnlyHttp";
    /**语音录音是否输出PCM格式 默认输出opus*/
    public static final String VOICE_OUT_PCM="voiceOutPcm";
    /**语音评测类型**/
    public static final String VOICE_ENGINE="voiceEngine";
    /**语音评测类别细分**/
    public static final String VOICE_CATEGORY_TYPE="voiceCategoryTpye";
    /**语音评测用户标识**/
    public static final String VOICE_RECORD_USER_ID="voiceRecordUserId";

    /**语音评测申请的APP密钥*/
    public static final String VOICE_SECRET_KEY="voiceSecretKey";

    /**本地评测失败时如果不用HTTP评测*/
    public static final String NOT_TRY_HTTP_SCORE="notTryHttpScore";


    /**
     * Recorder obtained for the "opus" format. setParam writes the sample rate and channel
     * settings into it, and the PCM codec init reads them back, so those params must be set before
     * startRecording.
     */
    private AudioRecorder mEncoder;
    /**是否正在编码中*/
    private boolean mIsEncoding = false;
    /**语音标准数据的音频数据流*/
    protected ByteArrayOutputStream mAudioBuffer = null;
    /**语音标准数据*/
    private String mRefText;
    //Socket是否已连接
    private boolean mIsRecording = false;
    //是否出现断句
    private boolean mIsSilent = false;
    //首次连接成功时不立即发送，缓存SDK提供的opus音频数据，在这里等待socket反馈再执行发送
    private ByteArrayOutputStream mSegmentBuffer = null;
    //是否取消评测
    private boolean mIsCancelled = false;
    //是否有待抛出的异常
    private boolean mHasPendingError = false;

    /**
     * Scoring options collected by setParam and reused across runs. uploadAudio writes the merged
     * expand JSON back into it, so its "source" entry carries into later requests.
     */
    private ScoreParams mRequestConfig = new ScoreParams();
    /**
     * Callback of the current run. It is replaced only when startRecording passes the busy check,
     * so late events from an earlier run go to whichever callback is stored at that moment.
     */
    private EngineCallback mCallback;
    //录音启动是否已触发
    private boolean mIsRunning = false;
    //语音评测是否只走HTTP
    private boolean mIsOnlyHttp = false;
    //App key
    private String mAppKey = "";
    //密钥key
    private String mSecretKey = AppConfig.DEFAULT_SECRET_KEY;
    //PCM格式
    private boolean mIsOutputPcm = false;
    //是否已初始化opus
    private boolean mIsOpusReady = false;
    //使用一个Handler线程执行编码运算操作
    private HandlerThread mOpusThread = new HandlerThread("opusThread");
    /**
     * Created on the first PCM-mode start and then reused. Its queue runs codec init (0), chunk
     * encoding (1) and shutdown (2) in order on a single thread.
     */
    private Handler mOpusHandler = null;
    //PCM缓存流
    private ByteArrayOutputStream mPcmBuffer = new ByteArrayOutputStream();
    //执行评测请求的context
    private Context mContext;
    //流水日志
    private String mRecordUserId = "";
    /**
     * Stamped in onFinish and zero before that; the cost-time guards use zero to skip timing
     * results that arrive before recording has finished.
     */
    private long mStartTime = 0;
    /**
     * Stamped when uploadAudio starts the HTTP request; zero means no upload happened in this run.
     */
    private long mHttpStartTime = 0;
    /**
     * Local socket outcome, reset in place by startRecording and handed to SocketClient as log
     * info; getLocalResult returns this same instance.
     */
    private RecordResult mLocalResult = new RecordResult();
    /**
     * HTTP outcome, filled by VoiceScorer and by reportSuccess or reportError, and reset in place
     * each run.
     */
    private HttpResult mHttpResult = new HttpResult();
    //本地评测失败时是否不已HTTP评测
    private boolean mNotTryHttpScore = true;
    
    /**
     * Only stores the context and the recorder; nothing connects or records until startRecording.
     */
    public OpusVoiceEngine(Context context){
        mContext = context;
        mEncoder = AudioRecorder.getInstanceForFormat("opus");
    }

    @Override
    public boolean isRunning() {
        // True from a successful startRecording until a terminal path clears it: a cancelled
        // finish, an error, a local result or an HTTP result. Early validation failures in
        // startRecording leave it unchanged.
        return mIsRunning;
    }

    @Override
    public void setParam(String key, String value) {
        // Keys are matched with null-safe equality, and unknown keys are ignored. A value that
        // Integer.valueOf rejects is caught and printed, and the recorder keeps its previous
        // setting. Boolean.valueOf never throws, so any text other than "true" (ignoring case)
        // gives false.
        if(CommonUtil.isEqualNullSafe(VOICE_COEFFICIENT, key)){
            mRequestConfig.setCoefficient(value);
        }else if(CommonUtil.isEqualNullSafe(VOICE_MODE, key)){
            mRequestConfig.setModel(value);
        }else if(CommonUtil.isEqualNullSafe(VOICE_TYPE, key)){
            mRequestConfig.setVoiceType(value);
        }else if(CommonUtil.isEqualNullSafe(VOICE_EXPAND, key)){
            mRequestConfig.setExpand(value);
        }else if(CommonUtil.isEqualNullSafe(VOICE_APP_KEY, key)){
            mAppKey = value;
        }else
        if(CommonUtil.isEqualNullSafe(VOICE_SECRET_KEY, key)){
            mSecretKey = value;
        }else if(CommonUtil.isEqualNullSafe(VOICE_ENGINE,key)){
            mRequestConfig.setVoiceEngine(value);
        }else if(CommonUtil.isEqualNullSafe(VOICE_CATEGORY_TYPE,key)){
            mRequestConfig.setCategoryType(value);
        }else if(CommonUtil.isEqualNullSafe(VOICE_SAMPLE,key)){
            try{
                mEncoder.setSampleRate(Integer.valueOf(value));
            }catch(Exception e){
                e.printStackTrace();
            }
        }else if(CommonUtil.isEqualNullSafe(VOICE_CHANNEL,key)){
            try{
                //该值可以使用AudioFormat.CHANNEL_IN_STEREO即立体声,AudioFormat.CHANNEL_IN_MONO单声道
                mEncoder.setChannelConfig(Integer.valueOf(value));
            }catch(Exception e){
                e.printStackTrace();
            }
        }else if(CommonUtil.isEqualNullSafe(VOICE_ONLY_HTTP,key)){
            try{
                //是否只走HTTP
                mIsOnlyHttp = Boolean.valueOf(value);
            }catch(Exception e){
                e.printStackTrace();
            }
        }else if(CommonUtil.isEqualNullSafe(VOICE_OUT_PCM,key)){
            try{
                //否是输出PCM
                mIsOutputPcm = Boolean.valueOf(value);
            }catch(Exception e){
                e.printStackTrace();
            }
        }else if(CommonUtil.isEqualNullSafe(VOICE_RECORD_USER_ID,key)){
            //流水日志
            mRecordUserId = value;
        }else if(CommonUtil.isEqualNullSafe(NOT_TRY_HTTP_SCORE,key)){
            try{
                //否不走HTTP评测
                mNotTryHttpScore = Boolean.valueOf(value);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void startRecording(String data, EngineCallback callback) {
        // Timings and both result objects are reset before the busy check, so a rejected call
        // still clears the stats of a run in progress.
        mStartTime = 0;
        mHttpStartTime = 0;
        mHttpResult.reset();
        mLocalResult.reset();
        // A start while encoding is rejected. The error goes only to a different callback, so the
        // same callback calling twice gets no notice, and the first run continues.
        if(mIsEncoding){
            //保证回调的函数能收到消息
            if(callback != mCallback){
                callback.onError(33010);
            }
            return;
        }

        // The callback is stored before validation so the validation errors below can reach it.
        mCallback = callback;
        if(CommonUtil.isBlank(data)){
            mCallback.onError(33002);
            return;
        }
        //评测语音数据
        mRefText = data;
        // Per-run flags and fresh buffers are set here. The segment buffer holds audio not yet
        // sent on the socket; the audio buffer holds the whole recording for the HTTP fallback.
        mIsCancelled = false;
        mIsSilent = false;
        mHasPendingError = false;
        mSegmentBuffer = new ByteArrayOutputStream();
        mAudioBuffer = new ByteArrayOutputStream();
        // Both the app key and the secret must be non-blank, and either one missing reports 33017.
        // The buffers above have already been replaced by this point.
        if(CommonUtil.isBlank(mAppKey)){
            mCallback.onError(33017);
            return;
        }
        if(CommonUtil.isBlank(mSecretKey)){
            mCallback.onError(33017);
            return;
        }

        //只走HTTP的组件
        if(!mIsOnlyHttp){
            //在编码之前先期话Socket的连接
            SocketClient.INSTANCE.setListener(this);
            // The SocketClient singleton is reconfigured by whichever engine starts last,
            // including its listener, so socket events go to that engine.
            SocketClient.INSTANCE.setAppKey(mAppKey);
            //设置签名使用的key
            SocketClient.INSTANCE.setAppSecretKey(mSecretKey);
            SocketClient.INSTANCE.setUserId(mRecordUserId);
            SocketClient.INSTANCE.setTcpLogInfo(mLocalResult);
            // requestJson is saved with a fresh random id. If the socket is already connected the
            // evaluation is sent now; otherwise only connect() is called here.
            String requestId = UUID.randomUUID() + "";
            //保存本次请求的json结构
            mLocalResult.requestJson = CommonUtil.buildScoreJson(mRequestConfig, data, requestId, "opus");
            if(!mIsRecording){
                SocketClient.INSTANCE.connect();
            }else{//已连接时直接发送评测请求
                SocketClient.INSTANCE.sendEvaluation(mRequestConfig, data, requestId, "opus");
            }
        }
        if(!mIsOutputPcm){
            //初始化录音编码
            mEncoder.setDataListener(this);
            mEncoder.startRecording(this);
            // mIsEncoding is set here and for PCM output below, so the busy check at the top of
            // this method covers both outputs.
            mIsEncoding = true;
        }else{
            // The thread is started at most once per engine, and later runs reuse its looper.
            if(!mOpusThread.isAlive()){
                mOpusThread.start();
            }

            if(mOpusHandler == null){
                mOpusHandler = new Handler(mOpusThread.getLooper()){
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        switch (msg.what){
                            case 0:
                                //在子线程中初始化Opus
                                AudioTool.opus_init(0);
                                // Codec defaults change only for stereo input (2 channels) and for
                                // a 44100 Hz rate; every other setting keeps what opus_init set.
                                if(mEncoder.getChannelConfig() == AudioFormat.CHANNEL_IN_STEREO){
                                    AudioTool.opus_set_chan(2);
                                }
                                if(mEncoder.getSampleRate() == 44100){
                                    AudioTool.opus_set_freq(44100);
                                }
                                mIsOpusReady = true;
                                break;
                            case 1:
                                // Chunks gather in mPcmBuffer while the codec is not ready, for
                                // example after a shutdown or after cancelRecording clears the
                                // flag. Once it is ready, everything buffered is encoded in one
                                // call: 640 and 320 bytes buffered become one 960-byte encode. If
                                // encoding throws, the buffer is not reset, and those bytes go out
                                // again with the next chunk.
                                if(msg.obj instanceof byte[]){
                                    byte[] pcmData = (byte[]) msg.obj;
                                    mPcmBuffer.write(pcmData, 0, pcmData.length);
                                    if(mIsOpusReady){//初始化完成
                                        byte[] rawData = mPcmBuffer.toByteArray();
                                        try {
                                            //已编码的opus数据
                                            byte[] encodedData = AudioTool.encode_pcm(rawData, rawData.length);
                                            OpusVoiceEngine.this.writeAudioData(encodedData, 0, encodedData.length);
                                            mPcmBuffer.reset();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                                break;
                            // Message 2 shuts down the codec, after the chunks queued ahead of it
                            // are encoded. Closing a ByteArrayOutputStream has no effect, so the
                            // buffer stays usable for the next recording.
                            case 2://终止
                                mIsOpusReady = false;
                                AudioTool.opus_exit(0);
                                try{
                                    mPcmBuffer.reset();
                                    mPcmBuffer.close();
                                }catch(Exception e){
                                    e.printStackTrace();
                                }
                                break;
                        }
                    }
                };
            }
            // Init is queued on every run, so the codec is set up again before any chunk queued
            // after it is encoded.
            mOpusHandler.sendEmptyMessage(0);
            mIsEncoding = true;
        }
        mIsRunning = true;
    }

    @Override
    public void stopRecording() {
        if(mIsOutputPcm){
            // PCM mode finishes on the opus thread once the chunks still queued there are encoded;
            // opus mode only asks the recorder to stop.
            if(mOpusHandler != null){
                mOpusHandler.sendEmptyMessage(2);
                // The runnable is queued behind message 2 on the same looper, so onFinish runs
                // after every earlier chunk has reached mAudioBuffer.
                mOpusHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onFinish();
                    }
                });
            }else{
                // With no handler, because PCM mode never started, onFinish runs directly on the
                // caller's thread.
                onFinish();
            }
        }else{
            if (mEncoder != null){
                mEncoder.requestStop();
            }
        }
    }

    @Override
    public void cancelRecording() {
        // Set first so onFinish takes the cancel path and skips any scoring.
        mIsCancelled = true;
        // Clearing the ready flag makes chunks still in the queue buffer instead of encode.
        // onFinish then runs at once on the caller's thread rather than after the queue drains.
        if(mIsOutputPcm){
            mIsOpusReady = false;
            if(mOpusHandler != null){
                mOpusHandler.sendEmptyMessage(2);
            }
            onFinish();
        }else{
            if (mEncoder != null){
                mEncoder.requestStop();
            }
        }
    }

    @Override
    public void release() {
        if(mEncoder != null){
            mEncoder.release();
        }
        SocketClient.INSTANCE.disconnect();
    }

    @Override
    public void onOpusData(byte[] data, int index, int length) {
        // In PCM mode the bytes from position 0 up to length are copied into a new array, so the
        // queued message does not share the caller's array; an empty array is dropped. In opus
        // mode the whole array goes to the callback unchanged.
        if(mIsOutputPcm){//输出的是PCM不是OPUS数据
            if(data.length > 0){
                byte[] copyOfRange = new byte[length];
                System.arraycopy(data, 0, copyOfRange, 0, length);
                if(mOpusHandler != null){
                    mOpusHandler.sendMessage(mOpusHandler.obtainMessage(1, copyOfRange));
                }
            }
        }else{
            if(mCallback != null){
                mCallback.onAudioData(data);
            }
        }
    }

    @Override
    public void notifySpeechEnd() {
        if(mCallback != null){
            mCallback.onSpeechEnd();
        }
    }

    @Override
    public void notifySpeechStart() {
        if(mCallback != null){
            mCallback.onSpeechStart();
        }
    }

    @Override
    public void onFinish() {
        // Dropping the segment buffer stops socket streaming in writeAudioData; mAudioBuffer still
        // accepts writes until closeAudioBuffer nulls it.
        mIsEncoding = false;
        try{
            mSegmentBuffer.close();
            mSegmentBuffer = null;
        }catch(Exception e){
            e.printStackTrace();
        }

        //标记为取消的评测不走HTTP
       if(mIsCancelled){
           mIsRunning = false;
           //通知停止录音
           SocketClient.INSTANCE.sendStop();
           if(mCallback != null){
               mCallback.onRecordStop();
           }
        }else{
           // Start of the result wait; later handlers measure costTime from this stamp.
           mStartTime = System.currentTimeMillis();
           if(mAudioBuffer != null && mAudioBuffer.size() > 0){
               // When the socket is connected and silence is flagged, the outcome is left to the
               // socket. mHasPendingError makes onRecordFinished fall back, while onLocalResult
               // and onLocalError clear the flag.
               if(mIsRecording && mIsSilent){
                   mHasPendingError = true;
                   //请求获取结果，等待socket反馈
                   SocketClient.INSTANCE.sendHeartbeat();
               }else{
                   //不能走Http返回评测失败
                   if(mNotTryHttpScore){
                       mIsRunning = false;
                       //通知停止录音
                       SocketClient.INSTANCE.sendStop();
                       if(mCallback != null){
                           mCallback.onError(33016);
                       }
                   }else{
                       uploadAudio();
                   }
               }
           }else{
               // With no audio captured, the socket is told to stop, and code 33011 goes through
               // onLocalError, which also records it in mLocalResult.
               SocketClient.INSTANCE.sendStop();
               onLocalError(33011,"opus数据为空");
           }
        }
    }

    @Override
    public void onResult(com.sybelio.library.engine.recording.RecordResult errorResult) {
        // A recorder failure ends the run at once: the flags are cleared, the socket is told to
        // stop and the recorder's code is forwarded.
        mIsEncoding = false;
        mIsRunning = false;
        //通知停止录音
        SocketClient.INSTANCE.sendStop();
        if(mCallback != null){
            mCallback.onError(errorResult.getCode());
        }
    }

    @Override
    public void onProgress(int volume) {
        if(mCallback != null){
            mCallback.onVolumeChanged(volume);
        }
    }

    @Override
    public void writeAudioData(byte[] data, int index, int length) {
        try{
            // Each chunk goes into both buffers. The segment buffer is flushed only once the
            // socket is connected and silence is flagged, so earlier chunks leave together. Chunks
            // of 100, 120 and 80 bytes, with the flag set before the third, give one 300-byte
            // send, and each later chunk is sent alone. Once the buffers are nulled, writes skip
            // them.
            if(mSegmentBuffer != null){
                mSegmentBuffer.write(data, index, length);
            }
            if(mAudioBuffer != null){
                mAudioBuffer.write(data, index, length);
            }
            //Socket通道采用分段发送数据
            if (mIsRecording && mIsSilent && mSegmentBuffer != null){
                byte[] byteArray = mSegmentBuffer.toByteArray();
                SocketClient.INSTANCE.sendAudio(byteArray);
                mSegmentBuffer.reset();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onSilenceDetected() {
        // Enables segment streaming in writeAudioData and the socket-wait branch of onFinish; only
        // startRecording resets it.
        mIsSilent = true;
    }


    @Override
    public void onRecordFinished(int type, String msg) {
        // The socket session is over. If onFinish was waiting on it, the error type is
        // reported or the audio uploaded; the local result is marked failed either way.
        mIsRecording = false;
        SocketClient.INSTANCE.disconnect();
        if(mHasPendingError){
            //重置标志位调用Http进行评测
            mHasPendingError = false;
            //不能走Http返回评测失败
            if(mNotTryHttpScore){
                mIsRunning = false;
                if(mCallback != null){
                    mCallback.onError(type);
                }
            }else{
                //上传语音数据
                uploadAudio();
            }
        }
        // costTime is set only once onFinish has stamped the start time.
        if(mStartTime > 0){
            // The time runs from the end of recording in onFinish to the end of the socket
            // session.
            mLocalResult.costTime = System.currentTimeMillis() - mStartTime;
        }
        mLocalResult.errorInfo = new ErrorInfo(type, msg);
        mLocalResult.isSuccess = false;
    }

    @Override
    public void onEncoderStart() {
        // Marks the socket as connected and sends the evaluation for the stored reference text
        // with a new random id. Blank text, meaning no run has been started, sends nothing.
        mIsRecording = true;
        if(!CommonUtil.isBlank(mRefText)){
            SocketClient.INSTANCE.sendEvaluation(mRequestConfig, mRefText, UUID.randomUUID() + "", "opus");
        }
    }

    @Override
    public void onLocalResult(String result) {
        try{
            // Success ends the run and clears mHasPendingError, so a later onRecordFinished
            // neither reports an error nor uploads. The audio buffer is closed because the HTTP
            // fallback is no longer needed.
            if(mStartTime > 0){
                mLocalResult.costTime = System.currentTimeMillis() - mStartTime;
            }
            mLocalResult.isSuccess = true;
            mIsRunning = false;
            mHasPendingError = false;
            if(mCallback != null){
                mCallback.onResult(result);
            }
            closeAudioBuffer();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onLocalError(int errCode, String errMsg) {
        // Failure ends the run the same way a success does, but it records the code and message in
        // mLocalResult and forwards the code to the callback.
        mIsEncoding = false;
        mIsRunning = false;
        if(mStartTime > 0){
            mLocalResult.costTime = System.currentTimeMillis() - mStartTime;
        }
        mLocalResult.errorInfo = new ErrorInfo(errCode,errMsg);
        mLocalResult.isSuccess = false;
        mHasPendingError = false;
        if(mCallback != null){
            mCallback.onError(errCode);
        }
        closeAudioBuffer();
    }

    @Override
    public void reportSuccess(String requestId,String result) {
        // HTTP outcome from VoiceScorer, which uploadAudio gives this engine as its listener; the
        // cost time runs from the start of the upload.
        mIsRunning = false;
        if(mHttpStartTime > 0){
            mHttpResult.costTime = System.currentTimeMillis() - mHttpStartTime;
        }
        mHttpResult.isSuccess = true;
        if(mCallback != null){
            mCallback.onResult(result);
        }
        closeAudioBuffer();
    }

    @Override
    public void reportError(int errCode, String errMsg) {
        // HTTP failure stores the code and message in mHttpResult and forwards the code to the
        // callback.
        mIsRunning = false;
        if(mHttpStartTime > 0){
            mHttpResult.costTime = System.currentTimeMillis() - mHttpStartTime;
        }
        mHttpResult.errorInfo = new ErrorInfo(errCode,errMsg);
        mHttpResult.isSuccess = false;
        if(mCallback != null){
            mCallback.onError(errCode);
        }
        closeAudioBuffer();
    }

    /**
     * 安全的关闭音频数据流，防止上传成功或失败后仍有可能其他错误
     */
    private void closeAudioBuffer(){
        // Nulling the field makes later writes skip it, and a later onFinish then treats the run
        // as having no audio.
        try{
            if(mAudioBuffer != null){
                mAudioBuffer.close();
                mAudioBuffer = null;
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * 上传语音数据
     */
    private void uploadAudio(){
        //重置标记位
        mIsRecording = false;
        // The socket state is cleared and the socket disconnected before the HTTP call. Without an
        // audio buffer, nothing is uploaded and no callback follows.
        mHttpStartTime = System.currentTimeMillis();
        SocketClient.INSTANCE.disconnect();
        if(mAudioBuffer != null){
            try{
                // Adds "source" set to the app key into the expand JSON, so {"level":2} becomes
                // {"level":2,"source":key}. A blank or unparsable expand gives an object holding
                // only "source". The result is written back into mRequestConfig.
                JSONObject expandJson = new JSONObject();
                if(!CommonUtil.isBlank(mRequestConfig.getExpand())){
                    try{
                        expandJson = new JSONObject(mRequestConfig.getExpand());
                    }catch(Exception e ){
                        e.printStackTrace();
                    }
                }
                expandJson.put("source", mAppKey);
                mRequestConfig.setExpand(expandJson.toString());
            }catch(Exception e){
                e.printStackTrace();
            }
            //发送Post请求
            VoiceScorer.scoreOpusVoice(mContext, mRequestConfig, mAudioBuffer.toByteArray(), mRefText, this, mHttpResult);
        }
    }
    @Override
    public RecordResult getLocalResult() {
        // Returns the live per-run object, which startRecording resets in place.
        return mLocalResult;
    }

    @Override
    public HttpResult getHttpResult() {
        return mHttpResult;
    }
}
