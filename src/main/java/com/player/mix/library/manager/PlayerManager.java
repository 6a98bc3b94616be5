/*
 * Plays raw 16 kHz mono 16-bit PCM files one at a time. play stops any current worker and starts a
 * thread that streams the file into a MODE_STREAM AudioTrack in 100 ms chunks, reporting the
 * position after each one. stop signals the worker through volatile flags and interrupts it, and
 * the loop checks the flag before each read. Both public methods synchronize on the instance, so
 * worker is swapped only under that lock.
 */
package com.player.mix.library.manager;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Plays a recording saved as PCM (16 kHz, mono, 16 bit, as the voice engine records it) through
 * an AudioTrack, one at a time, on its own thread.
 */
public class PlayerManager {
    private static final int SAMPLE_RATE = 16000;
    /**
     * This is 32 bytes per ms: 16000 samples of 2 bytes each per second.
     */
    private static final int BYTES_PER_MS = SAMPLE_RATE * 2 / 1000;

    private static PlayerManager instance;

    private PlayerListener listener;
    private Thread worker;
    private volatile boolean stopped;
    /**
     * stopped ends the read loop, and notifyStop decides whether a stopped playback still reports
     * onPlayComplete.
     */
    private volatile boolean notifyStop;

    public static synchronized PlayerManager getInstance() {
        if (instance == null) instance = new PlayerManager();
        return instance;
    }

    public void setPlayerListener(PlayerListener listener) {
        this.listener = listener;
    }

    /**
     * Stops what is playing and plays the file at path.
     */
    public synchronized void play(final String path) {
        // stop(false) keeps the old playback from reporting completion, and stopped is then reset
        // for the new worker.
        stop(false);
        stopped = false;
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                playFile(path);
            }
        }, "PcmPlayer");
        worker.start();
    }

    /**
     * Stops the playback; with notify the listener gets onPlayComplete for it.
     */
    public synchronized void stop(boolean notify) {
        // When nothing is playing, the flags are left untouched.
        if (worker == null) {
            return;
        }
        notifyStop = notify;
        stopped = true;
        worker.interrupt();
        // The worker ends when its loop next checks stopped, after the chunk in progress. Clearing
        // worker makes a second stop do nothing.
        worker = null;
    }

    private void playFile(String path) {
        File file = new File(path);
        int minBuffer = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioTrack track = null;
        try (FileInputStream in = new FileInputStream(file)) {
            // The duration comes from the file size: a 320000-byte file gives 10000 ms, with the
            // remainder truncated.
            PlayInfo info = new PlayInfo(path, (int) (file.length() / BYTES_PER_MS));
            // The buffer holds at least 100 ms, which is 3200 bytes, or the device minimum if that
            // is larger.
            track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(minBuffer, BYTES_PER_MS * 100), AudioTrack.MODE_STREAM);
            if (listener != null) listener.onPlayPrepared(path, path, file.getName(), path, info);
            track.play();
            if (listener != null) listener.onPlayStateChanged(track.getPlayState());
            byte[] buffer = new byte[BYTES_PER_MS * 100];
            int played = 0;
            int read;
            // Each 100 ms chunk is written in turn and the position is reported in ms. After 5
            // chunks, 16000 bytes are reported as 500.
            while (!stopped && (read = in.read(buffer)) > 0) {
                track.write(buffer, 0, read);
                played += read;
                if (listener != null) listener.onPlayUpdate(path, info, played / BYTES_PER_MS);
            }
            track.stop();
            if (listener != null) listener.onPlayStateChanged(track.getPlayState());
            // A natural end always reports completion; a stopped playback reports it only when
            // stop was called with notify true.
            if ((!stopped || notifyStop) && listener != null) listener.onPlayComplete(path);
        } catch (IOException | RuntimeException e) {
            if (listener != null) listener.onPlayError(String.valueOf(e.getMessage()));
        } finally {
            // The track is released on every path, including errors and stops.
            if (track != null) track.release();
        }
    }
}
