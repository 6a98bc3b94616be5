/*
 * Holds the one video view that the shared player serves and wires up each new playback. prepare
 * releases the old player and stores the surface view and url on BaseVideoPlayer with autoplay
 * off. It then makes BaseVideoPlayer the view's surface listener.
 */
package com.player.media;

import com.player.explayer.JCVideoPlayer;

/**
 * The video view the shared player plays for; BaseVideoPlayer reports its events to it.
 */
public class PlayerManager {
    private static JCVideoPlayer currentPlayer;

    public static JCVideoPlayer getCurrentPlayer() {
        return currentPlayer;
    }

    /**
     * Makes the player the current one and has the shared player play the url into the view once
     * the view's surface is available.
     */
    public static void prepare(JCVideoPlayer player, VideoTextureView view, String url) {
        currentPlayer = player;
        BaseVideoPlayer.getInstance().releasePlayerAsync();
        BaseVideoPlayer.surfaceTexture = null;
        BaseVideoPlayer.videoView = view;
        BaseVideoPlayer.url = url;
        BaseVideoPlayer.autoPlay = false;
        view.setSurfaceTextureListener(BaseVideoPlayer.getInstance());
    }

    /**
     * This is package-private; releaseAllVideos calls it after reading the current view.
     */
    static void clear() {
        currentPlayer = null;
    }
}
