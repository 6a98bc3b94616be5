/*
 * Wraps one SimpleExoPlayer behind asynchronous play and release commands, and reports its events
 * to whichever screen PlayerManager currently holds. startPlaybackAsync queues a release and then
 * a play request on a MessageHandler. The play branch builds a fresh player from the url with the
 * current user agent and headers, prepares it, starts it and points it at the shared
 * SurfaceTexture. Player callbacks come back as onPrepared, onInfo, onCompletion, onError and
 * onVideoSizeChanged calls, mostly posted through mainHandler. The texture, view, url, autoPlay
 * and pendingStart fields are static and so shared by every instance and subclass, while the
 * player and video size belong to each instance.
 */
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

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.PlaybackParameters;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Drives one player through a handler on the main looper, the player's own, renders into a shared
 * static SurfaceTexture, and relays callbacks to PlayerManager's current player.
 */
public class BaseVideoPlayer implements TextureView.SurfaceTextureListener,
        com.google.android.exoplayer2.Player.EventListener, com.google.android.exoplayer2.video.VideoListener {
    public final static int STATE_IDLE = 0;
    public final static int STATE_PREPARING = 1;
    public final static int STATE_PLAYING = 2;
    public final static int STATE_COMPLETED = 4;

    // Default user agent for the HTTP data source
    protected static final String DEFAULT_USER_AGENT = "videoapp";

    /**
     * Created lazily by getInstance; objects built directly with new are separate instances that
     * still share the static fields below.
     */
    protected static BaseVideoPlayer instance;

    /**
     * The view used for playback; onSurfaceTextureAvailable reads its context and reattaches the
     * saved texture to it, so it must be set before a texture becomes available.
     */
    protected static VideoTextureView videoView;
    public static String LOG_TAG = "JieCaoVideoPlayer";
    /**
     * The first texture handed to onSurfaceTextureAvailable, kept across views so a later view can
     * show the same picture; while it is set, onSurfaceTextureDestroyed keeps it from being
     * released.
     */
    protected static SurfaceTexture surfaceTexture;
    protected static String userAgent = "videoapp";
    private static final DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
    /**
     * Read together with autoPlay by onSurfaceTextureAvailable to start playback when the first
     * texture arrives.
     */
    protected static String url;
    protected static boolean autoPlay;
    public static boolean pendingStart = false; // set when a new source is prepared, cleared once it reports ready
    /**
     * Last size from onVideoSizeChanged; playOnCurrentThread resets both to 0 for each new source,
     * so getVideoSize gives null until the new size is known.
     */
    protected int videoWidth = 0;
    protected int videoHeight = 0;
    public SimpleExoPlayer exoPlayer;

    HandlerThread handlerThread;
    MessageHandler handler;
    Handler mainHandler;
    /**
     * Sent with every HTTP request of the next source built; setUserAgentAndHeaders may swap in
     * the caller's own map.
     */
    private HashMap<String, String> headers = new HashMap<>();

    public BaseVideoPlayer() {
        super();
        // Player commands are handled on the main looper, where the player's events and the screens'
        // calls are too (its listeners are not thread-safe); UI callbacks go through mainHandler.
        handler = new MessageHandler(Looper.getMainLooper());
        // Handler() binds to the looper of the constructing thread, so the object must be created
        // on a thread that has one; everything posted here runs on that thread.
        mainHandler = new Handler();
    }

    /**
     * Synchronized so concurrent first calls still create only one shared instance.
     */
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
        // Either side still at 0 means no size is known for the current source; for example width
        // 1920 with height 0 gives null.
        if (videoWidth == 0 || videoHeight == 0) {
            return null;
        } else {
            return new Point(videoWidth, videoHeight);
        }
    }

    public SimpleExoPlayer getPlayer() {
        return exoPlayer;
    }

    /**
     * A null or empty agent falls back to DEFAULT_USER_AGENT. The agent is static, but the headers
     * go to the instance from getInstance, not to a subclass object.
     */
    public static void setUserAgentAndHeaders(String agent, HashMap<String, String> requestHeaders) {
        if (agent != null && !agent.equals("")) {
            userAgent = agent;
        } else {
            userAgent = DEFAULT_USER_AGENT;
        }
        if (requestHeaders != null && !requestHeaders.equals("") && requestHeaders.size() != 0) {
            // The caller's map is stored by reference, not copied, so later changes to it, and
            // clearHeaders, act on that same map.
            getInstance().headers = requestHeaders;
        } else {
            // A null or empty map empties the current headers, so the next source is requested
            // with no custom headers.
            getInstance().headers.clear();
        }
    }

    /**
     * Called through the handler by CMD_PLAY and CMD_PREPARE. The map argument is unused;
     * request headers come from the headers field.
     */
    public void playOnCurrentThread(final Context context, final String url, final Map<String, String> map, final boolean autoPlay) {
        if (!TextUtils.isEmpty(url)) {
            // Cleared first so the size of the previous source is never reported for the new one.
            videoWidth = 0;
            videoHeight = 0;
            if (exoPlayer != null) {
                // The old player is released before the reference is replaced, so its resources
                // are freed before a second player is built.
                exoPlayer.release();  // release() old player
            }

            // Set before prepare so that the first STATE_READY from this source is the one
            // onPlayerStateChanged reports as prepared.
            pendingStart = true;
            // Every call of the player is made on the main looper, its application looper.
            exoPlayer = new SimpleExoPlayer.Builder(context).setLooper(Looper.getMainLooper()).build();
            Uri uri = Uri.parse(url);
            MediaSource mediaSource = buildMediaSource(context, uri);
            MediaSource mediaSourceLoop;

            // With autoPlay the source is wrapped in a LoopingMediaSource before preparing;
            // otherwise it is used as is.
            if (autoPlay) {
                // LoopingMediaSource repeats the source, so the player starts over at the end
                // instead of reaching STATE_ENDED, and onCompletion is not sent while it loops.
                mediaSourceLoop = new LoopingMediaSource(mediaSource);
            } else {
                mediaSourceLoop = mediaSource;
            }

            // Both listeners are added before prepare so no early state or size change is missed.
            exoPlayer.addListener(this);
            exoPlayer.addVideoListener(this);
            // The two true flags reset the position to the default start and clear earlier state
            // before loading; playback begins only after setPlayWhenReady(true), which CMD_PLAY
            // calls.
            exoPlayer.prepare(mediaSourceLoop, true, true);
        }
    }

    private MediaSource buildMediaSource(Context context, Uri uri) {
        // Picks the media source factory from the content type inferred from the uri
        int type = com.google.android.exoplayer2.util.Util.inferContentType(uri);
        MediaSource mediaSource;
        // The static agent is restored to the default here if it is empty, before the HTTP factory
        // reads it.
        if (userAgent == null || userAgent.equals("")) {
            userAgent = DEFAULT_USER_AGENT;
        }

        // All four source types share this factory, so each of their requests carries the user
        // agent and headers as they are at this moment.
        com.google.android.exoplayer2.upstream.DataSource.Factory dataSourceFactory = buildDataSourceFactory(context);
        // DASH, SmoothStreaming, HLS and plain files (C.TYPE_OTHER) pick a factory; any other value
        // throws IllegalStateException, which the handler's catch turns into onError.
        switch (type) {
            case C.TYPE_DASH:
                mediaSource = new com.google.android.exoplayer2.source.dash.DashMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
                break;
            case C.TYPE_SS:
                mediaSource = new com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
                break;
            case C.TYPE_HLS:
                mediaSource = new com.google.android.exoplayer2.source.hls.HlsMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
                break;
            case C.TYPE_OTHER:
                mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
                break;
            default:
                throw new IllegalStateException("Unsupported type: " + type);
        }

        return mediaSource;
    }

    public com.google.android.exoplayer2.upstream.DataSource.Factory buildDataSourceFactory(Context context) {
        // DefaultDataSourceFactory serves file, asset and content uris itself and hands http and
        // https uris to the HTTP factory built below.
        return new DefaultDataSourceFactory(context, buildHttpDataSourceFactory());
    }

    public com.google.android.exoplayer2.upstream.HttpDataSource.Factory buildHttpDataSourceFactory() {
        // The null second argument passes no transfer listener.
        DefaultHttpDataSourceFactory factory = new DefaultHttpDataSourceFactory(userAgent, null);
        try {
            // Replace the default request properties with the configured headers
            if (headers != null && !headers.isEmpty()) {
                com.google.android.exoplayer2.upstream.HttpDataSource.RequestProperties properties = factory.getDefaultRequestProperties();
                // Cleared first so nothing set earlier on this factory survives; each map entry
                // then becomes one request property.
                properties.clear();
                Iterator<Map.Entry<String, String>> iter = headers.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry<String, String> entry = iter.next();
                    String key = entry.getKey();
                    String val = entry.getValue();
                    properties.set(key, val);
                }
            } else {
                factory.getDefaultRequestProperties().clear();
            }
        } catch (Exception e) {
            // A failure here is only logged; the factory is still returned with its user agent,
            // possibly without some of the headers.
            e.printStackTrace();
        }
        return factory;
    }

    /**
     * Queues a release and then a play on the one handler, so the old player is released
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
     * Runs through the handler and leaves exoPlayer null.
     */
    public void releasePlayerAsync() {
        // Queued behind any earlier commands, so a play that is already queued still runs first
        // and is then released.
        Message message = new Message();
        message.what = handler.CMD_RELEASE;
        handler.sendMessage(message);
    }

    public void clearHeaders() {
        // Empties the map in place; if setUserAgentAndHeaders stored a caller's map, that map is
        // emptied too.
        headers.clear();
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // Example: after a new source, BUFFERING arrives with pendingStart true and is ignored;
        // then READY clears the flag and posts onPrepared once, and any later BUFFERING counts as
        // a rebuffer.
        if (pendingStart && playbackState == Player.STATE_READY) {
            pendingStart = false;

            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (PlayerManager.getCurrentPlayer() != null) {
                        PlayerManager.getCurrentPlayer().onPrepared();
                    }
                }
            });
        } else if (!pendingStart && playbackState == Player.STATE_BUFFERING) {
            // Unlike the other branches, this calls onInfo directly on the player's callback
            // thread instead of posting it.
            if (PlayerManager.getCurrentPlayer() != null) {
                PlayerManager.getCurrentPlayer().onInfo(VideoEvents.EVENT_107);
            }
        } else if (playbackState == Player.STATE_ENDED) {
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
    public void onPlayerError(final ExoPlaybackException error) {
        // Posted so the screen gets the error on mainHandler's thread, with -10000 for both codes
        // and the cause's message, or an empty string when there is no cause.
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
    public void onVideoSizeChanged(final int width, final int height, final int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        // Stored before posting, so getVideoSize already returns the new size when the screen's
        // onVideoSizeChanged runs.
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
    public void onRenderedFirstFrame() {

    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        Log.i(LOG_TAG, "onSurfaceTextureAvailable [" + hashCode() + "] ");
        // Only the first texture is kept, and it starts playback with the static url and autoPlay;
        // later views get the saved texture instead, so they show the running video without
        // preparing it again.
        if (surfaceTexture == null) {
            surfaceTexture = surface;
            startPlaybackAsync(videoView.getContext(), url, null, autoPlay);
        } else {
            // TextureView.setSurfaceTexture exists only from API 16, so older devices skip the
            // reattach.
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
        // Returning false while a texture is saved tells TextureView not to release it, so it
        // stays usable for the next view; true is returned only when none is saved.
        return surfaceTexture == null;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    @Override
    public void onSeekProcessed() {
        // This and the overrides below only forward to the interfaces' default methods and add no
        // handling of their own.
        Player.EventListener.super.onSeekProcessed();
    }

    @Override
    public void onSurfaceSizeChanged(int width, int height) {
        com.google.android.exoplayer2.video.VideoListener.super.onSurfaceSizeChanged(width, height);
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
        Player.EventListener.super.onTimelineChanged(timeline, manifest, reason);
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, com.google.android.exoplayer2.trackselection.TrackSelectionArray trackSelections) {
        Player.EventListener.super.onTracksChanged(trackGroups, trackSelections);
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        Player.EventListener.super.onPlaybackParametersChanged(playbackParameters);
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
        Player.EventListener.super.onRepeatModeChanged(repeatMode);
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        Player.EventListener.super.onShuffleModeEnabledChanged(shuffleModeEnabled);
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
        Player.EventListener.super.onPositionDiscontinuity(reason);
    }

    /**
     * Carries the play arguments across to the handler.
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
     * Runs on the main looper; commands are handled one at a time in arrival order.
     */
    public class MessageHandler extends Handler {
        /**
         * The command codes this handler understands; any other code falls to the default branch
         * and is ignored.
         */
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
                // The field is nulled so later null checks treat the player as gone and the next
                // play builds a new one.
                case CMD_RELEASE:
                    if (exoPlayer != null) {
                        exoPlayer.release();
                    }

                    exoPlayer = null;
                    break;
                case CMD_PREPARE:
                    // Prepares the source without requesting playback
                    try {
                        if (msg.obj != null) {
                            PlayRequest request = (PlayRequest) msg.obj;
                            if (request != null) {
                                // Same build path as CMD_PLAY, but without setPlayWhenReady or a
                                // surface, so the player loads and then waits.
                                playOnCurrentThread(request.context, request.url, request.headers, request.autoPlay);
                            }
                        }

                        Log.e("MediaHandler", "=====================");
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any exception while building or preparing, such as an unsupported
                        // content type, reaches the current screen as onError with -10000 codes
                        // and an empty message.
                        if (PlayerManager.getCurrentPlayer() != null) {
                            PlayerManager.getCurrentPlayer().onError(-10000, -10000, "");
                        }
                    }

                    break;
                case CMD_RESUME:
                    // Resumes the existing player without reloading; a player must already exist.
                    exoPlayer.setPlayWhenReady(true);
                    break;
                case CMD_PLAY:
                    try {
                        if (msg.obj != null) {
                            PlayRequest request = (PlayRequest) msg.obj;
                            if (request != null) {
                                // Builds and prepares a new player from the request before it is
                                // started below.
                                playOnCurrentThread(request.context, request.url, request.headers, request.autoPlay);
                            }
                        }
                        if (exoPlayer != null) {
                            // The player only buffers until it is ready; this lets it start
                            // playing as soon as it is.
                            exoPlayer.setPlayWhenReady(true);
                        }

                        if (surfaceTexture != null) {
                            // Each new player gets its own Surface over the shared texture, so
                            // frames render into whichever view currently holds that texture.
                            exoPlayer.setVideoSurface(new Surface(surfaceTexture));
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
