/*
 * Adds direct playback controls on top of BaseVideoPlayer and reports state changes to one
 * PlaybackListener instead of PlayerManager. Its constructor moves the command handler onto a
 * dedicated HandlerThread, so queued play and release commands run there. State and error
 * callbacks are posted through mainHandler to the constructing thread before they reach the
 * listener. The control and getter methods act directly on the current exoPlayer: they do nothing,
 * or return 0 or false, when there is none, and they log failures rather than rethrow them.
 */
package com.player.media;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;

public class MediaPlayerController extends BaseVideoPlayer {
    /**
     * -1 until the first state change; after that, the last ExoPlayer state reported.
     */
    public int playbackState = -1;    // this stores the last known playback state;
    private PlaybackListener listener;

    public MediaPlayerController() {
        super();

        handlerThread = new HandlerThread(LOG_TAG);
        // Started first because getLooper returns a looper only for a thread that is running.
        handlerThread.start();
        // Player commands are handled on this dedicated thread; listener callbacks go through mainHandler.
        handler = new MessageHandler(handlerThread.getLooper());
        mainHandler = new Handler();
    }

    public void setListener(PlaybackListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int state) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Whichever branch runs, playbackState ends equal to state; the branches matter
                // only for clearing pendingStart on the first READY after a new source.
                if (pendingStart && state == Player.STATE_READY) {
                    playbackState = Player.STATE_READY;
                    pendingStart = false;
                } else if (state == Player.STATE_ENDED) {
                    playbackState = Player.STATE_ENDED;
                } else if (state == Player.STATE_BUFFERING) {
                    playbackState = Player.STATE_BUFFERING;
                }

                playbackState = state;
                if (listener != null) {
                    // Every change is passed on, buffering included, with the error flag false.
                    listener.onStateChanged(false /*error*/, playWhenReady, state);
                }
            }
        });
    }

    @Override
    public void onPlayerError(final ExoPlaybackException error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    // Errors carry error true, playWhenReady false and state 0, so the listener
                    // must tell them apart by the flag, not by the state.
                    listener.onStateChanged(true, false, 0);
                }
            }
        });
    }

    /**
     this pauses the player leaving it instantiated
     */
    public void pause() {
        // Keeps the position and loaded data, so play resumes from there.
        if (exoPlayer != null) {
            try {
                exoPlayer.setPlayWhenReady(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void stop() {
        if (exoPlayer != null) {
            try {
                Log.e("MediaHandler", "=====================stop");
                // Pauses and rewinds but keeps the player and its source, so play restarts from
                // the beginning.
                exoPlayer.setPlayWhenReady(false);
                exoPlayer.seekTo(0l);  // 移动，到 0 位置
                Log.e("MediaHandler", "=====================stop1");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void release() {
        if (exoPlayer != null) {
            try {
                Log.e("MediaHandler", "=====================release");
                // Frees the player and its resources; after this the player cannot be prepared
                // again.
                exoPlayer.release();  // 最终释放全部资源
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void play() {
        if (exoPlayer != null) {
            try {
                exoPlayer.setPlayWhenReady(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true once a seek to msec milliseconds was requested, and false when there is no
     * player or the call threw.
     */
    public boolean seekTo(int msec) {
        try {
            if (exoPlayer != null) {
                exoPlayer.seekTo(msec);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void setVolume(float volume) {
        try {
            if (exoPlayer != null) {
                exoPlayer.setVolume(volume);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getVideoWidth() {
        try {
            // Gives the size from the last onVideoSizeChanged, which is 0 until the first size
            // arrives, or 0 when there is no player.
            return exoPlayer != null ? videoWidth : 0;
        } catch (Exception e) {
            return 0;
        }
    }

    public int getVideoHeight() {
        try {
            return exoPlayer != null ? videoHeight : 0;
        } catch (Exception e) {
            return 0;
        }
    }

    public int getDuration() {
        if (exoPlayer != null) {
            try {
                // The player's milliseconds are narrowed to int.
                return (int) exoPlayer.getDuration();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return 0;
    }

    public int getCurrentPosition() {
        if (exoPlayer != null) {
            try {
                return (int) exoPlayer.getCurrentPosition();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return 0;
    }

    public int getBufferedPosition() {
        if (exoPlayer != null) {
            try {
                return (int) exoPlayer.getBufferedPosition();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return 0;
    }

    /**
     * Called on the thread mainHandler was built on, once for each state change or error.
     */
    public interface PlaybackListener {
        void onStateChanged(boolean error, boolean playWhenReady, int playbackState);
    }
}
