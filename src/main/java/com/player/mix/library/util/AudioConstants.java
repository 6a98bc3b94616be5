/*
 * Shared figures for PcmMixer and the resampler: the mix format and the rate recordings arrive at.
 */
package com.player.mix.library.util;

/**
 * The PCM formats of the dubbing mix.
 */
public class AudioConstants {

    /**
     * Bytes of the mix's PCM (44.1 kHz, stereo, 16 bit) in one millisecond: PcmMixer's offsets and
     * lengths are milliseconds. The exact figure is 176.4; kept whole, a mix drifts 0.4 bytes a
     * millisecond.
     */
    public static final int BYTES_PER_MS = 176;

    /** The mix: the background decoded from mp3, and what the AAC encoders take. */
    public static final int MIX_SAMPLE_RATE = 44100;
    /**
     * The mix is stereo, so AudioSampleUtil copies each mono recording sample into both channels.
     */
    public static final int MIX_CHANNELS = 2;

    /** A recorded sentence, as the voice engine records it: 16 kHz mono. */
    public static final int RECORD_SAMPLE_RATE = 16000;
}
