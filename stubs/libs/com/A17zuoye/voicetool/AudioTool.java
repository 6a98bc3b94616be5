// Stands in for the vendor's native opus codec com.A17zuoye.voicetool.AudioTool, which is not to
// be had: it encodes with the pure-Java opus encoder Concentus. encode_pcm takes 16-bit
// little-endian PCM, encodes it in 20 ms frames (a shorter tail waits for the next call) and
// returns the packets, each behind a 2-byte big-endian length.
package com.A17zuoye.voicetool;

import io.github.jaredmdobson.concentus.OpusApplication;
import io.github.jaredmdobson.concentus.OpusEncoder;
import io.github.jaredmdobson.concentus.OpusException;

import java.io.ByteArrayOutputStream;

public class AudioTool {
    private static final int MAX_PACKET_BYTES = 1275;
    private static int channels = 1;
    private static int freq = 16000;
    private static OpusEncoder encoder;
    private static final ByteArrayOutputStream pending = new ByteArrayOutputStream();

    /** Mono 16 kHz until told otherwise. */
    public static synchronized void opus_init(int unused) {
        channels = 1;
        freq = 16000;
        encoder = null;
        pending.reset();
    }

    public static synchronized void opus_set_chan(int chan) {
        channels = chan;
        encoder = null;
    }

    /** Opus takes 8, 12, 16, 24 or 48 kHz; encode_pcm fails on another rate. */
    public static synchronized void opus_set_freq(int hz) {
        freq = hz;
        encoder = null;
    }

    public static synchronized byte[] encode_pcm(byte[] pcm, int length) {
        try {
            if (encoder == null) {
                encoder = new OpusEncoder(freq, channels, OpusApplication.OPUS_APPLICATION_VOIP);
            }
            pending.write(pcm, 0, length);
            byte[] all = pending.toByteArray();
            int frameSamples = freq / 50;
            int frameBytes = frameSamples * channels * 2;
            byte[] packet = new byte[MAX_PACKET_BYTES];
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int offset = 0;
            for (; offset + frameBytes <= all.length; offset += frameBytes) {
                int size = encoder.encode(all, offset, frameSamples, packet, 0, packet.length);
                out.write(size >> 8);
                out.write(size);
                out.write(packet, 0, size);
            }
            pending.reset();
            pending.write(all, offset, all.length - offset);
            return out.toByteArray();
        } catch (OpusException e) {
            throw new IllegalStateException(e);
        }
    }

    public static synchronized void opus_exit(int unused) {
        encoder = null;
        pending.reset();
    }
}
