// Stands in for the native transcoder com.audio.transcode.TranscodeUtil, which is not to be had:
// mp3ToPcm decodes with the pure-Java MP3 decoder JLayer. The PCM is 16-bit little-endian, at the
// mp3's own sample rate, its channels interleaved.
package com.audio.transcode;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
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
}
