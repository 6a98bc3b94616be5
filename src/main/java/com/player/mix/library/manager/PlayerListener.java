/*
 * The PCM PlayerManager calls these on its worker in this order: prepared, state, one update per
 * chunk, state, then complete. An error can replace the rest.
 */
package com.player.mix.library.manager;

/**
 * Events of the recording player; they come on the player's thread.
 */
public interface PlayerListener {
    /**
     * The PCM player passes the file path as url, path and id alike.
     */
    void onPlayPrepared(String url, String path, String name, String id, PlayInfo playInfo);

    /** The AudioTrack play state: PLAYSTATE_PLAYING, then PLAYSTATE_STOPPED. */
    void onPlayStateChanged(int code);

    void onPlayError(String errorCode);

    void onPlayComplete(String id);

    void onPlayUpdate(String id, PlayInfo playInfo, int position);
}
