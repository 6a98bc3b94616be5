package com.player.media;

import android.content.Context;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

import com.google.android.exoplayer2.ab;
import com.google.android.exoplayer2.ac;
import com.google.android.exoplayer2.al;
import com.google.android.exoplayer2.am;
import com.google.android.exoplayer2.i.q;
import com.google.android.exoplayer2.i.t;
import com.google.android.exoplayer2.i.v;
import com.google.android.exoplayer2.j_2;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.u;
import com.google.android.exoplayer2.source.w;
import com.google.android.exoplayer2.source.y;
import com.google.android.exoplayer2.z;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Drives one player through a dedicated handler thread, renders into a shared static
 * SurfaceTexture, and relays callbacks to PlayerManager's current player.
 */
public class BaseVideoPlayer implements TextureView.SurfaceTextureListener,
        com.google.android.exoplayer2.ab.d_2, com.google.android.exoplayer2.video.f {
    public final static int STATE_IDLE = 0;
    public final static int STATE_PREPARING = 1;
    public final static int STATE_PLAYING = 2;
    public final static int STATE_COMPLETED = 4;

    // Default user agent for the HTTP data source
    protected static final String DEFAULT_USER_AGENT = "videoapp";

    /**
     * Created lazily by getInstance(); subclasses built with new are separate objects with their
     * own threads.
     */
    protected static BaseVideoPlayer instance;

    protected static VideoTextureView videoView;
    public static String LOG_TAG = "JieCaoVideoPlayer";
    /**
     * Static, so the texture outlives the view; once set it is reattached to each new view instead
     * of restarting playback.
     */
    protected static SurfaceTexture surfaceTexture;
    protected static String userAgent = "videoapp";
    private static final q bandwidthMeter = new q();
    protected static String url;
    protected static boolean autoPlay;
    public static boolean pendingStart = false; // set when a new source is prepared, cleared once it reports ready
    protected int videoWidth = 0;
    protected int videoHeight = 0;
    public al exoPlayer;

    HandlerThread handlerThread;
    MessageHandler handler;
    Handler mainHandler;
    private HashMap<String, String> headers = new HashMap<>();

    /**
     * new Handler() binds to the calling thread's looper, so construct this on a thread that has
     * one.
     */
    public BaseVideoPlayer() {
        super();
        handlerThread = new HandlerThread(LOG_TAG);
        handlerThread.start();
        // Player commands are handled on this dedicated thread; UI callbacks go through mainHandler.
        handler = new MessageHandler(handlerThread.getLooper());
        mainHandler = new Handler();
    }

    public static synchronized BaseVideoPlayer getInstance() {
        if (instance == null) {
            instance = new BaseVideoPlayer();
        }
        return instance;
    }

    /**
     * Gets the width and height of the video.
     *
     * @return A Point holding the width and height of the video in px, or null while either is unknown.
     */
    public Point getVideoSize() {
        if (videoWidth == 0 || videoHeight == 0) {
            return null;
        } else {
            return new Point(videoWidth, videoHeight);
        }
    }

    public al getPlayer() {
        return exoPlayer;
    }

    /**
     * A null or empty agent falls back to the default. A non-empty map becomes the singleton's
     * headers by reference; otherwise its current headers are cleared.
     */
    public static void setUserAgentAndHeaders(String agent, HashMap<String, String> requestHeaders) {
        if (agent != null && !agent.equals("")) {
            userAgent = agent;
        } else {
            userAgent = DEFAULT_USER_AGENT;
        }
        if (requestHeaders != null && !requestHeaders.equals("") && requestHeaders.size() != 0) {
            getInstance().headers = requestHeaders;
        } else {
            getInstance().headers.clear();
        }
    }

    /**
     * Called on the handler thread by CMD_PLAY and CMD_PREPARE. The map argument is unused;
     * request headers come from the headers field.
     */
    public void playOnCurrentThread(final Context context, final String url, final Map<String, String> map, final boolean autoPlay) {
        if (!TextUtils.isEmpty(url)) {
            // Reset so getVideoSize returns null until the new source reports its size.
            videoWidth = 0;
            videoHeight = 0;
            if (exoPlayer != null) {
                exoPlayer.C();  // release() old player
            }

            // Set before preparing so the state callback for this source triggers onPrepared
            // exactly once.
            pendingStart = true;
            exoPlayer = com.google.android.exoplayer2.l.a(context);
            Uri uri = Uri.parse(url);
            y mediaSource = buildMediaSource(context, uri);
            y mediaSourceLoop;

            // With autoPlay the source is wrapped in w before preparing; otherwise it is used as
            // is.
            if (autoPlay) {
                mediaSourceLoop = new w(mediaSource);
            } else {
                mediaSourceLoop = mediaSource;
            }

            // Registered before preparing, so the first state and size changes reach this object.
            exoPlayer.a((ab.d_2) this);
            exoPlayer.a((com.google.android.exoplayer2.video.f) this);
            exoPlayer.a(mediaSourceLoop, true, true);
        }
    }

    private y buildMediaSource(Context context, Uri uri) {
        // Picks the media source factory from the content type inferred from the uri
        int type = com.google.android.exoplayer2.j.al.b(uri);
        com.google.android.exoplayer2.source.c_2 mediaSource;
        // Repeats the fallback here in case userAgent was set elsewhere.
        if (userAgent == null || userAgent.equals("")) {
            userAgent = DEFAULT_USER_AGENT;
        }

        com.google.android.exoplayer2.i.k.a_2 dataSourceFactory = buildDataSourceFactory(context);
        // Types 0 to 3 pick a factory; any other value throws IllegalStateException, which the
        // handler's catch turns into onError.
        switch (type) {
            case 0:
                mediaSource = new com.google.android.exoplayer2.source.c.e_2.c_2(dataSourceFactory).a(uri);
                break;
            case 1:
                mediaSource = new com.google.android.exoplayer2.source.e.f.a_2(dataSourceFactory).a(uri);
                break;
            case 2:
                mediaSource = new com.google.android.exoplayer2.source.d.k.a_2(dataSourceFactory).a(uri);
                break;
            case 3:
                mediaSource = new u.c_2(dataSourceFactory).a(uri);
                break;
            default:
                throw new IllegalStateException("Unsupported type: " + type);
        }

        return mediaSource;
    }

    public com.google.android.exoplayer2.i.k.a_2 buildDataSourceFactory(Context context) {
        return new t(context, buildHttpDataSourceFactory());
    }

    /**
     * Headers are copied into the factory now, so header changes made later apply only to the next
     * request. A failure while copying is logged and the factory is still returned.
     */
    public com.google.android.exoplayer2.i.ab.b_2 buildHttpDataSourceFactory() {
        v factory = new v(userAgent, null);
        try {
            // Replace the default request properties with the configured headers
            if (headers != null && !headers.isEmpty()) {
                com.google.android.exoplayer2.i.ab.f properties = factory.c();
                properties.a();
                Iterator<Map.Entry<String, String>> iter = headers.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry<String, String> entry = iter.next();
                    String key = entry.getKey();
                    String val = entry.getValue();
                    properties.a(key, val);
                }
            } else {
                // Clears the request properties even when no headers are configured.
                factory.c().a();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return factory;
    }

    /**
     * Queues a release and then a play on the one handler thread, so the old player is released
     * before the new one is built. An empty url queues nothing, not even the release.
     */
    public void startPlaybackAsync(final Context context, final String url, final Map<String, String> map, final boolean autoPlay) {
        if (!TextUtils.isEmpty(url)) {
            releasePlayerAsync();
            Message msg = new Message();
            msg.what = handler.CMD_PLAY;
            msg.obj = new PlayRequest(context, url, map, autoPlay);
            handler.sendMessage(msg);
        }
    }

    /**
     * Runs on the handler thread and leaves exoPlayer null.
     */
    public void releasePlayerAsync() {
        Message message = new Message();
        message.what = handler.CMD_RELEASE;
        handler.sendMessage(message);
    }

    public void clearHeaders() {
        headers.clear();
    }

    @Override
    public void a(boolean isLoading) {

    }

    @Override
    public void a(boolean playWhenReady, int playbackState) {
        // pendingStart makes onPrepared fire once per source, and the state 2 branch is skipped
        // until then.
        if (pendingStart && playbackState == 3) {
            pendingStart = false;

            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (PlayerManager.getCurrentPlayer() != null) {
                        PlayerManager.getCurrentPlayer().onPrepared();
                    }
                }
            });
        } else if (!pendingStart && playbackState == 2) {
            // Unlike the other branches, onInfo is called directly on the callback thread, not
            // posted to mainHandler.
            if (PlayerManager.getCurrentPlayer() != null) {
                PlayerManager.getCurrentPlayer().onInfo(VideoEvents.EVENT_107);
            }
        } else if (playbackState == 4) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (PlayerManager.getCurrentPlayer() != null) {
                        PlayerManager.getCurrentPlayer().onCompletion();
                    }
                }
            });
        }
    }

    @Override
    public void a(final j_2 error) {
        // Only the cause's message is passed on; both codes are fixed at -10000, and a missing
        // cause sends an empty string.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (PlayerManager.getCurrentPlayer() != null) {
                    if (error.getCause() != null) {
                        String msg = error.getCause().getMessage();
                        PlayerManager.getCurrentPlayer().onError(-10000, -10000, msg);
                    } else {
                        PlayerManager.getCurrentPlayer().onError(-10000, -10000, "");
                    }
                }
            }
        });
    }

    @Override
    public void a(final int width, final int height, final int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        // Stored before the post, so onVideoSizeChanged can already read the new size through
        // getVideoSize.
        videoWidth = width;
        videoHeight = height;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (PlayerManager.getCurrentPlayer() != null) {
                    PlayerManager.getCurrentPlayer().onVideoSizeChanged();
                }
            }
        });
    }

    @Override
    public void d() {

    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        Log.i(LOG_TAG, "onSurfaceTextureAvailable [" + hashCode() + "] ");
        // The first texture starts playback from the static url and autoPlay; later views get the
        // stored texture reattached. setSurfaceTexture needs API 16.
        if (surfaceTexture == null) {
            surfaceTexture = surface;
            startPlaybackAsync(videoView.getContext(), url, null, autoPlay);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                videoView.setSurfaceTexture(surfaceTexture);
            }
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        Log.i(LOG_TAG, "onSurfaceTextureSizeChanged [" + hashCode() + "] ");
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returns false while a texture is kept, so the view does not release it and it can be
        // reattached to the next view.
        return surfaceTexture == null;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    /**
     * These listener callbacks delegate to static helpers and add no handling in this class.
     */
    @Override
    public void a() {
        ac.a(this);
    }

    @Override
    public void a(int width, int height) {
        com.google.android.exoplayer2.video.g.a(this, width, height);
    }

    @Override
    public void a(am timeline, Object manifest, int reason) {
        ac.a(this, timeline, manifest, reason);
    }

    @Override
    public void a(TrackGroupArray trackGroups, com.google.android.exoplayer2.trackselection.h trackSelections) {
        ac.a(this, trackGroups, trackSelections);
    }

    @Override
    public void a(z playbackParameters) {
        ac.a(this, playbackParameters);
    }

    @Override
    public void b(int repeatMode) {
        ac.b(this, repeatMode);
    }

    @Override
    public void b(boolean shuffleModeEnabled) {
        ac.b(this, shuffleModeEnabled);
    }

    @Override
    public void b_(int reason) {
        ac.a(this, reason);
    }

    /**
     * Carries the play arguments across to the handler thread.
     */
    private class PlayRequest {
        String url;
        boolean autoPlay;
        Map<String, String> headers;
        Context context;

        PlayRequest(Context context, String url, Map<String, String> headers, boolean autoPlay) {
            this.context = context;
            this.url = url;
            this.headers = headers;
            this.autoPlay = autoPlay;
        }
    }

    /**
     * Runs on handlerThread; commands are handled one at a time in arrival order.
     */
    public class MessageHandler extends Handler {
        public static final int CMD_PLAY = 0;
        public static final int CMD_RELEASE = 2;
        public static final int CMD_PREPARE = 4;
        public static final int CMD_RESUME = 1;

        public MessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CMD_RELEASE:
                    if (exoPlayer != null) {
                        exoPlayer.C();
                    }

                    // Cleared so later commands and getters see no player.
                    exoPlayer = null;
                    break;
                case CMD_PREPARE:
                    // Prepares the source without requesting playback
                    try {
                        if (msg.obj != null) {
                            PlayRequest request = (PlayRequest) msg.obj;
                            if (request != null) {
                                playOnCurrentThread(request.context, request.url, request.headers, request.autoPlay);
                            }
                        }

                        Log.e("MediaHandler", "=====================");
                    } catch (Exception e) {
                        // Any failure, including an unsupported type, is reported with fixed
                        // -10000 codes and an empty message.
                        e.printStackTrace();
                        if (PlayerManager.getCurrentPlayer() != null) {
                            PlayerManager.getCurrentPlayer().onError(-10000, -10000, "");
                        }
                    }

                    break;
                case CMD_RESUME:
                    exoPlayer.a(true);
                    break;
                case CMD_PLAY:
                    try {
                        if (msg.obj != null) {
                            PlayRequest request = (PlayRequest) msg.obj;
                            if (request != null) {
                                playOnCurrentThread(request.context, request.url, request.headers, request.autoPlay);
                            }
                        }
                        // Playback is requested only after preparing; the surface is attached only
                        // if a texture is already available.
                        if (exoPlayer != null) {
                            exoPlayer.a(true);
                        }

                        if (surfaceTexture != null) {
                            exoPlayer.b(new Surface(surfaceTexture));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (PlayerManager.getCurrentPlayer() != null) {
                            PlayerManager.getCurrentPlayer().onError(-10000, -10000, "");
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
