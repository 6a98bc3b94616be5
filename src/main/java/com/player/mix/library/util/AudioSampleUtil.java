/*
 * Static helpers for 16-bit PCM in either byte order. toSample and toBytes convert between byte
 * pairs and samples, and mixSamples adds two weighted samples with clipping. toMixFormat rewrites
 * recordings from 16 kHz mono to 44.1 kHz stereo by linear interpolation, so they line up sample
 * by sample with the background.
 */
package com.player.mix.library.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 16-bit PCM samples: reading, mixing and writing them, and bringing a recording to the mix's
 * format.
 */
public class AudioSampleUtil {

    public static int toSample(byte b1, byte b2, boolean bigEndian) {
        // The high byte keeps its sign and the low byte is masked to 0..255. For example,
        // little-endian 0x00, 0x80 gives -32768.
        return bigEndian ? (b1 << 8) | (b2 & 0xFF) : (b2 << 8) | (b1 & 0xFF);
    }

    /** The two samples scaled by their gains and added, held within 16 bits. */
    public static short mixSamples(byte a1, byte a2, byte b1, byte b2, float gain1, float gain2, boolean bigEndian) {
        // The sum is formed in float and then clamped, so 30000 plus 10000 at gains of 1 clips to
        // 32767 instead of wrapping negative.
        float mixed = toSample(a1, a2, bigEndian) * gain1 + toSample(b1, b2, bigEndian) * gain2;
        return (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, mixed));
    }

    public static byte[] toBytes(short[] samples, boolean bigEndian) {
        byte[] bytes = new byte[samples.length * 2];
        for (int i = 0; i < samples.length; i++) {
            // The cast keeps the low 8 bits, and the shift carries the sign, so -2 gives high 0xFF
            // and low 0xFE.
            byte high = (byte) (samples[i] >> 8), low = (byte) samples[i];
            bytes[i * 2] = bigEndian ? high : low;
            bytes[i * 2 + 1] = bigEndian ? low : high;
        }
        return bytes;
    }

    /**
     * Each recording (16 kHz mono) written beside it at the mix's rate, in stereo, for the mixer,
     * which adds the two streams sample by sample. A file that can't be read keeps its path.
     */
    public static List<String> toMixFormat(List<String> recordings) {
        // A null list gives null, and an empty list gives an empty list.
        if (recordings == null) return null;
        List<String> paths = new ArrayList<>();
        for (String path : recordings) {
            // The converted file is written beside the source with ".mix" appended, overwriting
            // any earlier one, and the results keep the input order.
            String mixPath = path + ".mix";
            try {
                resample(path, mixPath);
                paths.add(mixPath);
            } catch (IOException e) {
                // On failure the original path is kept, so the mixer gets that file still at 16
                // kHz mono.
                paths.add(path);
            }
        }
        return paths;
    }

    private static void resample(String inPath, String outPath) throws IOException {
        byte[] in;
        try (FileInputStream is = new FileInputStream(inPath)) {
            in = new byte[(int) new File(inPath).length()];
            // read may return fewer bytes than asked, so the loop runs until the array is full or
            // the stream ends.
            int read = 0;
            while (read < in.length) {
                int n = is.read(in, read, in.length - read);
                if (n < 0) break;
                read += n;
            }
        }
        // An odd trailing byte is dropped.
        int samples = in.length / 2;
        // The frame count scales by 44100/16000, computed in long to avoid overflow. One second,
        // 16000 samples, gives 44100 frames, 88200 shorts and 176400 bytes.
        int frames = (int) ((long) samples * AudioConstants.MIX_SAMPLE_RATE / AudioConstants.RECORD_SAMPLE_RATE);
        short[] out = new short[frames * AudioConstants.MIX_CHANNELS];
        for (int j = 0; j < frames; j++) {
            // Each output frame maps back to a fractional input position. Frame 3 lies at
            // 3*16000/44100, about 1.088, between samples 1 and 2.
            double pos = (double) j * AudioConstants.RECORD_SAMPLE_RATE / AudioConstants.MIX_SAMPLE_RATE;
            int i = (int) pos;
            double frac = pos - i;
            int s1 = toSample(in[i * 2], in[i * 2 + 1], false);
            // The last input sample has no successor, so it is held rather than read past the end.
            int s2 = i + 1 < samples ? toSample(in[i * 2 + 2], in[i * 2 + 3], false) : s1;
            // This is linear interpolation: s1 100, s2 200 and frac 0.25 give 125.
            short value = (short) Math.round(s1 + (s2 - s1) * frac);
            for (int c = 0; c < AudioConstants.MIX_CHANNELS; c++) {
                out[j * AudioConstants.MIX_CHANNELS + c] = value;
            }
        }
        try (FileOutputStream os = new FileOutputStream(outPath)) {
            os.write(toBytes(out, false));
        }
    }
}
