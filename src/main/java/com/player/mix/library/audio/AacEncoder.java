/*
 * Converts a raw PCM file into an AAC file with the platform MediaCodec encoder on a worker
 * thread. It can also join several AAC files into one MP4 audio track with mp4parser. Call
 * setPaths and setListener before start; start ends any earlier worker, and EncodeTask then runs
 * encodeLoop. encodeLoop feeds file chunks to the codec, puts a 7-byte header from writeAdtsHeader
 * in front of each encoded frame, and reports to the listener on the worker thread. muxToMp4 is
 * separate from the encoder and runs on the caller's thread.
 */
package com.player.mix.library.audio;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.util.Log;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.tracks.AACTrackImpl;
import com.googlecode.mp4parser.authoring.tracks.AppendTrack;
import com.player.mix.library.util.AudioConstants;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.LinkedList;
import java.util.List;

/********************************************************************************************
 *  <pre>
 *  该类用于PCM转AAC功能。
 *  </pre>
 ********************************************************************************************/
public class AacEncoder {
    /**
     * 输入音频（pcm）文件
     **/
    private String inputPath;
    /**
     * 输出音频（aac）文件
     **/
    private String outputPath;

    /**
     * pcm2AAC线程
     **/
    private Thread worker;

    /**
     * Divisor that turns the count of 16-bit values queued so far into the next input timestamp;
     * see the presentationTimeUs step in encodeLoop.
     */
    private static final long SAMPLES_PER_SECOND = 88200L;

    private int sampleTally = 0;
    private int frameTally = 0;

    private static AacEncoder instance;

    private FileOutputStream outputStream;

    private int version = 1;

    private EncodeListener listener;

    /**
     * Created lazily on first call, so every caller shares one encoder along with its paths,
     * listener and worker.
     */
    public static AacEncoder getInstance() {
        if (instance == null) instance = new AacEncoder();
        return instance;
    }

    /**
     * Only stored here; the files are opened when encodeLoop begins.
     */
    public void setPaths(String inputPath, String outputPath) {
        this.inputPath = inputPath;
        this.outputPath = outputPath;
    }

    /**
     * 开始pcm转AAC线程
     */
    public void start() {
        // Any earlier worker is interrupted, which ends its encoding loop, and waited for, so it
        // has closed the output file before a new thread opens it.
        stop();
        worker = new Thread(new EncodeTask());
        worker.start();
    }

    /**
     * 编码循环
     */
    public void encodeLoop() {
        // Runs on the calling thread. The listener gets onResult(true, "") only after both streams
        // are closed; any exception becomes onResult(false, message). An interrupted run (start
        // called again) stops encoding and reports nothing. The codec is released either way.
        MediaCodec mediaCodec = null;
        try {

            FileInputStream inputStream = new FileInputStream(inputPath);
            FileOutputStream outputStream = new FileOutputStream(outputPath);

            mediaCodec = createAacEncoder();

            mediaCodec.start();

            // These arrays are indexed by the indices that the dequeue calls return; the output
            // array is fetched again on INFO_OUTPUT_BUFFERS_CHANGED.
            ByteBuffer[] codecInputBuffers = mediaCodec.getInputBuffers();
            ByteBuffer[] codecOutputBuffers = mediaCodec.getOutputBuffers();

            boolean sawInputEOS = false;
            boolean sawOutputEOS = false;

            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();

            long presentationTimeUs = 0;

            int total = 0;

            byte[] chunkAudio = new byte[4096];

            int bytesRead = 0;

            long lastpresentation = 0;

            // Each pass offers at most one input chunk and takes at most one output buffer, and
            // each wait is bounded by 10000 µs. After input ends, the loop keeps draining output
            // until the codec sets its end-of-stream flag.
            while (!sawOutputEOS && !Thread.currentThread().isInterrupted()) {

                if (!sawInputEOS) {

                    int inputBufIndex = mediaCodec.dequeueInputBuffer(10000);
                    if (inputBufIndex >= 0) {
                        ByteBuffer dstBuf = codecInputBuffers[inputBufIndex];
                        // must be 0
                        dstBuf.clear();
                        int bufferRemain = dstBuf.remaining();

                        // The chunk is sized to the codec buffer's capacity, so one read can never
                        // overfill the buffer; it starts at 4096 and changes only when the
                        // capacity differs.
                        if (bufferRemain != chunkAudio.length) {
                            chunkAudio = new byte[bufferRemain];
                        }

                        if (!sawInputEOS) {
                            // A read may return fewer bytes than the chunk holds, and only
                            // bytesRead bytes are queued; -1 marks the end of the file.
                            bytesRead = inputStream.read(chunkAudio);
                            if (bytesRead == -1) {
                                sawInputEOS = true;
                            }
                        }

                        if (sawInputEOS) {
                            // An empty buffer carrying the end-of-stream flag tells the codec to
                            // flush; no input is offered after this.
                            mediaCodec.queueInputBuffer(
                                    inputBufIndex,
                                    0,
                                    0,
                                    0,
                                    MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            sawInputEOS = true;
                        } else {
                            dstBuf.put(chunkAudio, 0, bytesRead);
                            total += bytesRead;

                            mediaCodec.queueInputBuffer(
                                    inputBufIndex,
                                    0,
                                    bytesRead,
                                    presentationTimeUs,
                                    0);

                            double bias = 1000000.0;
                            // The timestamp for the next chunk is computed after queueing, so the
                            // first chunk goes in at 0. After 4096 bytes, total / 2 = 2048, and
                            // 1e6 × 2048 / 88200 ≈ 23219.9, which is cast down to 23219 µs.
                            presentationTimeUs = (long) (bias * (total / 2.0) / (SAMPLES_PER_SECOND));
                        }
                    }
                }

                int outBufIndex = mediaCodec.dequeueOutputBuffer(info, 10000);
                if (outBufIndex >= 0) {

                    // Config buffers are released without being written to the file; continue also
                    // skips the end-of-stream check for that buffer.
                    if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                        logError("audio encoder: codec config buffer");
                        mediaCodec.releaseOutputBuffer(outBufIndex, false);
                        continue;
                    }

                    if (info.size != 0) {
                        ByteBuffer outBuf = codecOutputBuffers[outBufIndex];

                        outBuf.position(info.offset);
                        outBuf.limit(info.offset + info.size);

                        logError(String.format(" writing audio sample : size=%s , presentationTimeUs=%s", info.size, info.presentationTimeUs));

                        // A frame is written only if its timestamp is strictly greater than the
                        // last written one, which starts at 0. Any other frame is logged and
                        // dropped, but its buffer is still released below.
                        if (lastpresentation < info.presentationTimeUs) {


                            lastpresentation = info.presentationTimeUs;

                            //ADTS头设置
                            int aacChunkSize = info.size;
                            // The 7-byte header comes before the payload, and the length in the
                            // header counts both the header and the payload.
                            int packetLen = aacChunkSize + 7;
                            outBuf.position(info.offset);
                            outBuf.limit(info.offset + aacChunkSize);
                            byte[] chunkAudio2 = new byte[packetLen];
                            writeAdtsHeader(chunkAudio2, packetLen);

                            // Copies the payload in behind the header at offset 7, which advances
                            // outBuf's position.
                            outBuf.get(chunkAudio2, 7, aacChunkSize);
                            //写入文件
                            outputStream.write(chunkAudio2, 0, chunkAudio2.length);
                            logError(chunkAudio2.length + " bytes written.");

                        } else {
                            logError("error sample! its presentationTimeUs should not lower than before.");
                        }
                    }

                    // Every dequeued buffer, empty or not, must be given back, or the codec runs
                    // out of output buffers.
                    mediaCodec.releaseOutputBuffer(outBufIndex, false);
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        sawOutputEOS = true;
                    }

                } else if (outBufIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {

                    codecOutputBuffers = mediaCodec.getOutputBuffers();

                } else if (outBufIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    MediaFormat newFormat = mediaCodec.getOutputFormat();
                    logError("format change : " + newFormat);
                }
            }
            // The streams are closed only when the loop ends normally. Success is reported only if
            // no interrupt ended the loop.
            if (inputStream != null) inputStream.close();
            if (outputStream != null) outputStream.close();
            if (listener != null && !Thread.currentThread().isInterrupted()) listener.onResult(true, "");

        } catch (FileNotFoundException e) {
            if (listener != null) listener.onResult(false, e.getMessage());
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            if (listener != null) listener.onResult(false, e.getMessage());
        } catch (Exception e) {
            if (listener != null) listener.onResult(false, e.getMessage());
        } finally {
            // Runs whether the loop finishes or throws, so the codec is freed on every path once
            // it has been created.
            if (mediaCodec != null) mediaCodec.release();
        }
    }

    /**
     * 线程任务
     */
    private class EncodeTask implements Runnable {

        @Override
        public void run() {
            encodeLoop();
        }
    }

    /**
     * Interrupts the worker, which checks the flag on each pass and leaves its loop, then blocks
     * the caller until the worker ends. If the caller is interrupted while waiting, its flag is
     * set again and the worker reference is still cleared.
     */
    public void stop() {
        if (worker != null) {
            worker.interrupt();
            try {
                worker.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            worker = null;
        }
    }

    /**
     * 创建AAC编码器
     */
    private MediaCodec createAacEncoder() throws IOException {

        // Configures an AAC-LC encoder at 128000 bit/s with the shared mix channel count and
        // sample rate, so the PCM input must already be in that format. Throws IOException if no
        // encoder is available for the type.
        MediaCodec mediaCodec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);

        MediaFormat mediaFormat = new MediaFormat();

        mediaFormat.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_AUDIO_AAC);
        mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, 128000);
        mediaFormat.setInteger(MediaFormat.KEY_CHANNEL_COUNT, AudioConstants.MIX_CHANNELS);
        mediaFormat.setInteger(MediaFormat.KEY_SAMPLE_RATE, AudioConstants.MIX_SAMPLE_RATE);
        mediaFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);

        mediaCodec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);

        return mediaCodec;
    }

    /**
     * 添加ADTS头（AAC LC，44100Hz，双声道）
     */
    private void writeAdtsHeader(byte[] header, int packetLen) {
        // Bytes 0–2 and 6 are fixed, and packetLen is split across bytes 3–5. For packetLen = 378:
        // byte 3 = 0x80 + 0, byte 4 = 378 >> 3 = 47, byte 5 = (2 << 5) + 0x1F = 0x5F. packetLen
        // must stay below 8192 so that packetLen >> 11 fits in the two low bits of byte 3.
        header[0] = (byte) 0xFF;
        header[1] = (byte) 0xF9;
        header[2] = (byte) 0x50;
        header[3] = (byte) (0x80 + (packetLen >> 11));
        header[4] = (byte) ((packetLen & 0x7FF) >> 3);
        header[5] = (byte) (((packetLen & 7) << 5) + 0x1F);
        header[6] = (byte) 0xFC;
    }

    /**
     * 封装成MP4
     */
    public void muxToMp4(List<String> aacPaths, String mp4Path) throws IOException {

        // Each path is parsed as an AAC stream, and AppendTrack joins the tracks end to end in
        // list order into one track. An empty list builds an MP4 with no tracks.
        List<Track> aacTracks = new LinkedList<>();
        for (int i = 0; i < aacPaths.size(); i++) {
            AACTrackImpl aacTrack = new AACTrackImpl(new FileDataSourceImpl(aacPaths.get(i)));
            aacTracks.add(aacTrack);
        }
        Movie movie = new Movie();
        if (!aacTracks.isEmpty()) {
            movie.addTrack(new AppendTrack(aacTracks.toArray(new Track[aacTracks.size()])));
        }
        Container out = new DefaultMp4Builder().build(movie);

        // The channel is closed after the container has been written.
        FileChannel fc = new RandomAccessFile(String.format(mp4Path), "rw").getChannel();
        out.writeContainer(fc);
        fc.close();
    }

    public void setListener(EncodeListener listener) {
        this.listener = listener;
    }

    private void logError(String msg) {
        Log.e("AudioCodec", msg);
    }

    /**
     * Called on the worker thread that ran encodeLoop, so any UI work must be posted elsewhere.
     */
    public interface EncodeListener {
        void onResult(boolean result, String errorInfo);
    }
}
