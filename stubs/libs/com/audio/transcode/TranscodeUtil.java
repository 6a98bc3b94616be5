// Stands in for the native transcoder com.audio.transcode.TranscodeUtil, which is not to be had:
// mp3ToPcm decodes with the pure-Java MP3 decoder JLayer. The PCM is 16-bit little-endian, at the
// mp3's own sample rate, its channels interleaved.
// fdkPcmToAac (fdk-aac in the original) writes AAC-LC in ADTS frames that code each channel's
// 1024-sample block as perceptual noise substitution: every band is noise at the block's level,
// so the sound keeps the input's loudness over time, not its tones.
package com.audio.transcode;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.SampleBuffer;

public class TranscodeUtil {

    /** Decodes the mp3 at inputPath into PCM at outputPath; false when it can't be read. */
    public static boolean mp3ToPcm(String inputPath, String outputPath) {
        try (InputStream in = new BufferedInputStream(new FileInputStream(inputPath));
             OutputStream out = new BufferedOutputStream(new FileOutputStream(outputPath))) {
            Bitstream bitstream = new Bitstream(in);
            Decoder decoder = new Decoder();
            int frames = 0;
            Header header;
            while ((header = bitstream.readFrame()) != null) {
                SampleBuffer samples = (SampleBuffer) decoder.decodeFrame(header, bitstream);
                short[] buffer = samples.getBuffer();
                for (int i = 0; i < samples.getBufferLength(); i++) {
                    out.write(buffer[i]);
                    out.write(buffer[i] >> 8);
                }
                bitstream.closeFrame();
                frames++;
            }
            return frames > 0;
        } catch (Exception e) {
            return false;
        }
    }

    /** Scale factor bands of a long block at 44.1 and 48 kHz, with their frequency indexes. */
    private static final int[][] RATES = {{44100, 4, 49}, {48000, 3, 49}};

    /** Noise level of a band for a block of this level (16-bit units), found against a decoder. */
    private static final int LEVEL_OFFSET = 31;

    /**
     * Encodes 16-bit little-endian PCM (channels interleaved) at inputPath into ADTS AAC at
     * outputPath; false when it can't be read or the rate or channels are not served.
     */
    public static boolean fdkPcmToAac(String inputPath, String outputPath, int sampleRate, int bitRate, int channels) {
        int[] rate = null;
        for (int[] r : RATES) if (r[0] == sampleRate) rate = r;
        if (rate == null || channels < 1 || channels > 2) return false;
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(inputPath)));
             OutputStream out = new BufferedOutputStream(new FileOutputStream(outputPath))) {
            byte[] block = new byte[1024 * channels * 2];
            while (true) {
                int read = 0;
                while (read < block.length) {
                    int n = in.read(block, read, block.length - read);
                    if (n < 0) break;
                    read += n;
                }
                if (read == 0) break;
                java.util.Arrays.fill(block, read, block.length, (byte) 0);
                out.write(frame(block, rate, channels));
                if (read < block.length) break;
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static byte[] frame(byte[] block, int[] rate, int channels) {
        Bits raw = new Bits();
        raw.put(channels == 2 ? 1 : 0, 3); // ID_CPE or ID_SCE
        raw.put(0, 4); // element_instance_tag
        if (channels == 2) raw.put(0, 1); // common_window
        for (int c = 0; c < channels; c++) {
            double sum = 0;
            for (int i = 0; i < 1024; i++) {
                int at = (i * channels + c) * 2;
                int sample = (block[at + 1] << 8) | (block[at] & 0xFF);
                sum += (double) sample * sample;
            }
            double rms = Math.sqrt(sum / 1024);
            int bands = rms < 1 ? 0 : rate[2];
            int level = (int) Math.round(4 * Math.log(rms) / Math.log(2)) + LEVEL_OFFSET;
            level = Math.max(-100, Math.min(100, level));
            int gain = Math.max(0, Math.min(255, level + 90));
            raw.put(gain, 8); // global_gain
            raw.put(0, 1); // ics_reserved_bit
            raw.put(0, 2); // ONLY_LONG_SEQUENCE
            raw.put(0, 1); // window_shape
            raw.put(bands, 6); // max_sfb
            raw.put(0, 1); // predictor_data_present
            if (bands > 0) {
                raw.put(13, 4); // NOISE_HCB for every band
                int length = bands;
                while (length >= 31) {
                    raw.put(31, 5);
                    length -= 31;
                }
                raw.put(length, 5);
                raw.put(level - (gain - 90) + 256, 9); // the first band's noise energy
                for (int b = 1; b < bands; b++) raw.put(0, 1); // the same energy: difference 0
            }
            raw.put(0, 3); // no pulse, tns or gain control data
        }
        raw.put(7, 3); // ID_END
        byte[] payload = raw.bytes();

        int length = payload.length + 7;
        Bits adts = new Bits();
        adts.put(0xFFF, 12);
        adts.put(0, 1); // MPEG-4
        adts.put(0, 2);
        adts.put(1, 1); // no CRC
        adts.put(1, 2); // AAC LC
        adts.put(rate[1], 4);
        adts.put(0, 1);
        adts.put(channels, 3);
        adts.put(0, 4);
        adts.put(length, 13);
        adts.put(0x7FF, 11);
        adts.put(0, 2);
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        frame.write(adts.bytes(), 0, 7);
        frame.write(payload, 0, payload.length);
        return frame.toByteArray();
    }

    /** Bits written most significant first, the last byte padded with zeros. */
    private static class Bits {
        private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        private int current, count;

        void put(int value, int bits) {
            for (int i = bits - 1; i >= 0; i--) {
                current = (current << 1) | ((value >> i) & 1);
                if (++count == 8) {
                    bytes.write(current);
                    current = 0;
                    count = 0;
                }
            }
        }

        byte[] bytes() {
            if (count > 0) put(0, 8 - count);
            return bytes.toByteArray();
        }
    }
}
