/*
 * Runs one speech-scoring session over a single TCP connection, held as an enum singleton. connect
 * picks a host from ServerResolver and opens tcpClient. onConnected then sends a signed start
 * frame, after which callers send an evaluation request, audio frames, heartbeats and a stop
 * frame, all wrapped by framePacket. Server replies and connection events arrive on the connection
 * callback and become messages for mHandler. That handler delivers them to the VadListener on the
 * main thread, so listener code never runs on the network thread.
 */
package com.sybelio.library.engine.network;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.sybelio.library.engine.config.AppConfig;
import com.sybelio.library.engine.log.TcpLogInfo;
import com.sybelio.library.engine.score.ScoreParams;
import com.sybelio.library.engine.tcp.ConnectTimeoutException;
import com.sybelio.library.engine.tcp.ConnectionCallback;
import com.sybelio.library.engine.tcp.ConnectionLostException;
import com.sybelio.library.engine.tcp.TcpConnection;
import com.sybelio.library.engine.tcp.TcpConnectionFactory;
import com.sybelio.library.engine.utils.CommonUtil;
import com.sybelio.library.engine.utils.SocketUtil;

import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public enum SocketClient implements ServerResolver.ResolveCallback {
    INSTANCE;

    /**
     * The what codes for mHandler, chosen by the connection callback and mapped one to one onto
     * listener methods.
     */
    private static final int MSG_SESSION_READY = 0;
    private static final int MSG_FAILURE = 1;
    private static final int MSG_RESULT = 2;
    private static final int MSG_SERVER_ERROR = 3;
    private static final int MSG_IDLE_TIMEOUT = 4;
    /**
     * Frame type values written into the first byte after the length prefix; bit 0x80 of that byte
     * is kept for the compressed flag set in framePacket.
     */
    private static final byte TYPE_START = 0;
    private static final byte TYPE_EVALUATE = 1;
    private static final byte TYPE_AUDIO = 2;
    private static final byte TYPE_STOP = 3;
    private static final byte TYPE_HEARTBEAT = 4;
    /**
     * Values of the code field in server JSON replies, matched in onMessage.
     */
    private static final int MSG_READY = 200;
    private static final int MSG_STARTED = 201;
    private static final int MSG_ENDED = 202;
    private static final String KEY_CODE = "code";
    private static final String KEY_ERROR_CODE = "Error_Code";
    private static final String KEY_MSG = "Msg";
    /**
     * These credentials are read only when the start frame is built, so the setters must run
     * before connect for a session to use them.
     */
    private String appKey = "";
    private String appSecretKey = AppConfig.APP_SECRET_KEY;
    private String mUserId = "";
    /**
     * Optional; when set, its serverAddress is updated to host:port on every start or evaluation
     * frame.
     */
    private TcpLogInfo mTcpLogInfo = null;
    private String mHost = "";
    private int mPort;

    private VadListener lisenter;
    /**
     * Bound to the main looper, so every listener call happens on the UI thread; a message that
     * arrives while lisenter is null is dropped.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SESSION_READY:
                    if (lisenter != null) {
                        lisenter.onEncoderStart();
                    }
                    break;
                case MSG_FAILURE:
                    ErrorMessage errorMessage = (ErrorMessage) msg.obj;
                    if (lisenter != null && errorMessage != null) {
                        lisenter.onRecordFinished(errorMessage.code, errorMessage.message);
                    }
                    break;

                case MSG_RESULT:
                    String result = (String) msg.obj;
                    if (lisenter != null && result != null) {
                        lisenter.onLocalResult(result);
                    }
                    break;
                case MSG_SERVER_ERROR:
                    ErrorMessage serverError = (ErrorMessage) msg.obj;
                    if (lisenter != null && serverError != null) {
                        lisenter.onLocalError(serverError.code, serverError.message);
                    }
                    break;
                case MSG_IDLE_TIMEOUT:
                    if (lisenter != null) {
                        lisenter.onSilenceDetected();
                    }
                    break;
            }

        }
    };

    private final TcpConnection tcpClient = TcpConnectionFactory.create(new ConnectionCallback() {
        @Override
        public void onConnected() {
            // The start frame goes out automatically on every successful connect, so callers never
            // send it themselves.
            sendStartFrame();
        }

        @Override
        public void onDisconnected() {

        }

        @Override
        public void onError(Throwable throwable) {
            // ConnectionLostException maps to 31000 and every other throwable maps to 31001; both
            // reach the listener through onRecordFinished.
            ErrorMessage errorMessage;
            if (throwable instanceof ConnectionLostException) {
                errorMessage = new ErrorMessage(31000, "网络已断开，请检查网络！");
            } else if (throwable instanceof ConnectTimeoutException) {
                errorMessage = new ErrorMessage(31001, "网络连接超时,请检查网络！");
            } else {
                errorMessage = new ErrorMessage(31001, "网络连接超时,请检查网络！");
            }
            mHandler.sendMessage(mHandler.obtainMessage(MSG_FAILURE, errorMessage));
        }

        @Override
        public void onIdle(IdleStateEvent event) {
            Log.d("TcpClient", "======" + event.state());
            // Only writer idleness, meaning nothing has been written for the configured interval,
            // ends the session with 31002 and a disconnect; reader or all-idle events are only
            // logged. Regular sendHeartbeat calls keep the writer side active.
            if (event.state() == IdleState.WRITER_IDLE) {
                mHandler.sendMessage(mHandler.obtainMessage(MSG_FAILURE, new ErrorMessage(31002, "")));
                disconnect();
            }
        }

        @Override
        public void onMessage(byte[] bytes) {
            try {
                String result = new String(bytes, "UTF-8");
                Log.d("TcpClient", "result---->" + result);
                JSONObject resultJson = new JSONObject(result);
                // A reply without a code gives 0 from optInt, so it falls into the final failure
                // branch.
                int code = resultJson.optInt(KEY_CODE);
                if (code == MSG_STARTED) {
                    mHandler.sendMessage(mHandler.obtainMessage(MSG_SESSION_READY));
                } else if (code == MSG_READY) {
                    int errorCode = resultJson.optInt(KEY_ERROR_CODE);
                    if (errorCode == 0) {
                        mHandler.sendMessage(mHandler.obtainMessage(MSG_RESULT, result));
                    } else {
                        String msg = resultJson.optString(KEY_MSG);
                        ErrorMessage errorMessage = new ErrorMessage(errorCode, msg);
                        mHandler.sendMessage(mHandler.obtainMessage(MSG_SERVER_ERROR, errorMessage));
                    }
                } else if (code == MSG_ENDED) {
                    mHandler.sendMessage(mHandler.obtainMessage(MSG_IDLE_TIMEOUT));
                } else {
                    String msg = resultJson.optString(KEY_MSG);
                    ErrorMessage errorMessage = new ErrorMessage(code, msg);
                    mHandler.sendMessage(mHandler.obtainMessage(MSG_FAILURE, errorMessage));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    });

    /**
     * Connects on a background thread when hosts are available. Otherwise it starts both lookups
     * with this object as callback, and each finished lookup calls onResolved, which connects.
     */
    public void connect() {
        if (ServerResolver.hasResolvedHosts()) {
            AsyncTask<Void, Integer, Void> task = new AsyncTask<Void, Integer, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    connectToServer();
                    return null;
                }
            };
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            ServerResolver.resolveHosts(AppConfig.dnsUrl(), SocketClient.this);
            ServerResolver.resolveHosts(AppConfig.dnsUrl2(), SocketClient.this);

        }

    }


    @Override
    public void onResolved() {
        // Locks on tcpClient, while connectToServer also locks the enum instance, so two lookups
        // that finish close together run their connects one after the other instead of mixing host
        // and port.
        synchronized (tcpClient) {
            connectToServer();
        }
    }

    /**
     * mHost and mPort are kept so that later frames can report host:port to mTcpLogInfo.
     */
    private synchronized void connectToServer() {
        mHost = ServerResolver.pickHost();
        mPort = ServerResolver.getPort();
        tcpClient.connect(mHost, mPort);
    }

    public void disconnect() {
        tcpClient.disconnect();
    }

    private void sendStartFrame() {

        byte[] bytes = framePacket(buildStartPayload(), TYPE_START);
        tcpClient.send(bytes);
        if (mTcpLogInfo != null) {
            mTcpLogInfo.serverAddress = mHost + ":" + mPort;
        }
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setAppSecretKey(String appSecretKey) {
        this.appSecretKey = appSecretKey;
    }

    public void setUserId(String userId) {
        this.mUserId = userId;
    }

    public void setTcpLogInfo(TcpLogInfo tcpLogInfo) {
        this.mTcpLogInfo = tcpLogInfo;
    }

    /**
     * The score JSON is encoded with the platform default charset; any failure is printed and
     * nothing is sent.
     */
    public void sendEvaluation(ScoreParams params, String currentPhrase, String uuid, String codec) {
        try {
            byte[] bytes = framePacket(CommonUtil.buildScoreJson(params, currentPhrase, uuid, codec).toString().getBytes(), TYPE_EVALUATE);
            tcpClient.send(bytes);
            if (mTcpLogInfo != null) {
                mTcpLogInfo.serverAddress = mHost + ":" + mPort;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendAudio(byte[] audioData) {
        // Empty chunks are skipped, so a zero-length buffer never produces a frame.
        if (audioData.length > 0) {
            byte[] bytes = framePacket(audioData, TYPE_AUDIO);
            tcpClient.send(bytes);
        }
    }

    /**
     * Stop and heartbeat frames carry no payload: the 4-byte length field holds 1 and is followed
     * by the bare type byte, 0x03 for stop, making five bytes in all.
     */
    public void sendStop() {
        byte[] bytes = framePacket("".getBytes(), TYPE_STOP);
        tcpClient.send(bytes);
    }

    public void sendHeartbeat() {
        byte[] bytes = framePacket("".getBytes(), TYPE_HEARTBEAT);
        tcpClient.send(bytes);
    }

    private byte[] buildPacket(byte[] bytes, byte type) {
        byte[] packet = null;
        try {
            if (bytes.length > 65) {
                packet = SocketUtil.buildRequest(CommonUtil.gzipCompress(bytes), type, true);
            } else {
                packet = SocketUtil.buildRequest(bytes, type, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packet;
    }

    /**
     * Builds frames as a 4-byte length, a type byte and then the payload. Payloads over 65 bytes
     * are gzip-compressed and their type byte gets bit 0x80; the length counts the type byte plus
     * the possibly compressed payload. For example, 100 audio bytes that compress to 60 give type
     * 0x82, length 61 and a 65-byte frame, while 40 bytes stay raw with type 0x02, length 41 and
     * 45 bytes in total. Any exception makes it return null.
     */
    private byte[] framePacket(byte[] bytes, byte type) {
        byte[] result = null;
        try {
            byte[] data = bytes;
            if (data.length > 65) {//大于65字节时压缩
                data = CommonUtil.gzipCompress(bytes);
            }
            byte[] dataWithType = new byte[data.length + 1];

            // Tested on the uncompressed length, the same test that decided compression above, so
            // the flag always matches the payload.
            if (bytes.length > 65) {//设置类型
                dataWithType[0] = (byte) (type | 0x80);
            } else {
                dataWithType[0] = (byte) (type | 0x00);
            }
            System.arraycopy(data, 0, dataWithType, 1, data.length);

            // Only the first four bytes of the intToBytes result are copied into the frame.
            byte[] length = CommonUtil.intToBytes(dataWithType.length);
            result = new byte[4 + dataWithType.length];
            System.arraycopy(length, 0, result, 0, 4);
            System.arraycopy(dataWithType, 0, result, 4, dataWithType.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Signs appkey, device-id and timestamp with appSecretKey; only those three fields go into the
     * signature, and protocol, sys and user-id are added afterwards. If anything throws, the
     * payload stays empty and the start frame carries only its type byte.
     */
    private byte[] buildStartPayload() {
        Map<String, Object> params = new HashMap<>();
        byte[] payload = "".getBytes();
        try {
            String deviceId = CommonUtil.getDeviceId();
            JSONObject resultJson = new JSONObject();
            long timestamp = System.currentTimeMillis();
            params.put("appkey", appKey);
            resultJson.put("appkey", appKey);
            params.put("device-id", deviceId);
            resultJson.put("device-id", deviceId);
            params.put("timestamp", timestamp);
            resultJson.put("timestamp", timestamp);
            String sign = CommonUtil.sign(params, appSecretKey);
            resultJson.put("sign", sign);
            resultJson.put("protocol", "tcp");
            resultJson.put("sys", "android");
            resultJson.put("user-id", mUserId);
            payload = resultJson.toString().getBytes();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return payload;
    }

    /**
     * Replaces any earlier listener, so only one listener receives events at a time.
     */
    public void setListener(VadListener lisenter) {
        this.lisenter = lisenter;
    }
}
