/*
 * An immutable pair handed to PlayerListener; the PCM PlayerManager derives duration from the
 * file's length.
 */
package com.player.mix.library.manager;

/**
 * The recording being played: its path and its length in ms.
 */
public class PlayInfo {
    public final String path;
    public final int duration;

    public PlayInfo(String path, int duration) {
        this.path = path;
        this.duration = duration;
    }
}
