/*
 * Stops video playback everywhere: the shared player is released asynchronously, its surface
 * reference and the current view are cleared, and that view is reset to NORMAL.
 */
package com.player.media;

import com.player.explayer.JCVideoPlayer;

public class JCUtils {

    /**
     * Releases the shared player and puts the current video view back to its normal state.
     */
    public static void releaseAllVideos() {
        BaseVideoPlayer.getInstance().releasePlayerAsync();
        BaseVideoPlayer.surfaceTexture = null;
        // The current view is read before clear, because clear drops the only reference to it.
        JCVideoPlayer player = PlayerManager.getCurrentPlayer();
        PlayerManager.clear();
        if (player != null) {
            player.setUiWitStateAndScreen(JCVideoPlayer.CURRENT_STATE_NORMAL);
        }
    }
}
