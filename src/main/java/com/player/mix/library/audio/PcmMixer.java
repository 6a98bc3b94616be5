/*
 * Mixes a source 16-bit PCM file with a sequence of other PCM files into one output file, scaling
 * source samples by gain1 and mixed-in samples by gain2. For each file it copies sampleCounts[i]
 * ms of source alone, then mixes in that file until 50 ms plus offsets[i] worth of its bytes are
 * used or it ends. It then copies source alone while at least 50 ms of the offset remains. One
 * source stream runs through all files, so each file's window starts where the previous one
 * stopped, and the rest of the source is copied after the last file. mix runs on the calling
 * thread.
 */
package com.player.mix.library.audio;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.player.mix.library.util.AudioConstants;
import com.player.mix.library.util.AudioSampleUtil;
import com.player.mix.library.util.FileUtil;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/********************************************************************************************
 *  <pre>
 *  将源音频与多个pcm文件混音（源音频音量 * gain1，混入音频音量 * gain2），
 *  ---->最后生成一段pcm
 *  </pre>
 ********************************************************************************************/
public class PcmMixer {


    /**
     * 单例
     **/
    private static PcmMixer instance = null;

    /**
     * 音频文件起始位置
     **/
    private List<Integer> offsets;
    /**
     * 每个混入文件对应的时长（毫秒）
     **/
    private List<Integer> sampleCounts;
    /**
     * 源（音乐）文件路径
     **/
    private String sourcePath;
    /**
     * 目标文件路径
     **/
    private String outputPath;
    /**
     * 需要混入的pcm文件路径
     **/
    private List<String> pcmPaths;

    /**
     * Defaults used until setGains is called; they stay set for later mixes on the shared
     * instance.
     */
    private float gain1 = 0.3f, gain2 = 0.7f;

    /**
     * Created lazily; every caller shares its inputs, gains, offsets and counts.
     */
    public static PcmMixer getInstance() {
        if (instance == null) instance = new PcmMixer();
        return instance;
    }

    /**
     * 设置输入输出信息
     *
     * @param sourcePath 源（音乐）文件路径
     * @param pcmPaths   需要混入的pcm文件路径
     * @param outputPath 目标文件路径
     */
    public void setInputs(String sourcePath, List<String> pcmPaths, String outputPath) {
        this.pcmPaths = pcmPaths;
        this.sourcePath = sourcePath;
        this.outputPath = outputPath;
    }


    /**
     * 设置每个混入文件对应的时长
     */
    public void setSampleCounts(List<Integer> sampleCounts) {
        this.sampleCounts = sampleCounts;
    }

    /**
     * 设置合成音频offsets
     */
    public void setOffsets(List<Integer> offsets) {
        this.offsets = offsets;
    }

    /**
     * 设置音量增益（原文件音量与合并文件音量）
     */
    public void setGains(float gain1, float gain2) {
        this.gain1 = gain1;
        this.gain2 = gain2;
    }

    /**
     * 开始合成
     *
     * @param usefloat 未使用
     * @param callback 回调
     */
    public void mix(final boolean usefloat, final ComposeCallback callback) {

        long start = System.currentTimeMillis();

        //每次处理512字节
        final byte[] buffer1 = new byte[512], buffer2 = new byte[512];
        // One short per 16-bit sample, so a full 512-byte read fills all 256 entries; a shorter
        // read fills and writes only its own samples.
        final short[] mixed = new short[512 >> 1];
        int bytesPerMs = AudioConstants.BYTES_PER_MS;

        final Handler mHandler = new Handler(Looper.getMainLooper());

        FileInputStream is1 = FileUtil.openInputStream(sourcePath);
        FileOutputStream os = FileUtil.openOutputStream(outputPath);


        try {
            boolean fileEnd = false;
            // If there is no list of mix files, or the source path is empty, no mixing happens and
            // only the final loop runs, writing the source at gain1.
            if (pcmPaths != null && sourcePath.length() != 0) {
                //读取多个辅助音乐文件
                for (int i = 0; i < pcmPaths.size(); i++) {
                    String path = pcmPaths.get(i);
                    // sampleCounts and offsets need an entry for every path; a missing entry
                    // throws, and the catch below reports it through onError.
                    int sampleCount = sampleCounts.get(i);
                    // The number of source bytes to copy alone before this file is mixed in, i.e.
                    // sampleCount ms × bytesPerMs.
                    int needflipflop = sampleCount * bytesPerMs;
                    boolean flip = false;

                    long seek = offsets.get(i) * bytesPerMs;
                    long totalReaded = 0;
                    FileInputStream is = FileUtil.openInputStream(path);
                    //混音开始前只写出源音频
                    while (!fileEnd && needflipflop > 0) {
                        // A read may return fewer than 512 bytes, and an odd trailing byte is
                        // dropped by >> 1. A return of -1 gives a negative sample count, so
                        // nothing is written and the loop breaks.
                        int len1 = is1.read(buffer1);
                        int samples = len1 >> 1;
                        for (int index = 0; index < samples; index++) {
                            mixed[index] = (short) (AudioSampleUtil.toSample(buffer1[index << 1], buffer1[(index << 1) + 1], false) * gain1);
                        }
                        needflipflop -= len1;

                        if (samples > 0) os.write(AudioSampleUtil.toBytes(mixed, false), 0, samples << 1);
                        if (needflipflop <= 0 || len1 <= 0) break;
                    }
                    while (!fileEnd && !flip) {
                        int index = 0;

                        int readed = is.read(buffer2);
                        boolean end = readed < 0 || flip;
                        // Mixing stops once the bytes read from this file reach 50 ms' worth plus
                        // seek, or when the file runs out.
                        if (readed >= 0) totalReaded += readed;

                        //超过长度或辅助文件读完则结束混音
                        flip = totalReaded >= bytesPerMs * 50 + seek || end;

                        //mix第一个文件和第二个文件
                        int len1 = is1.read(buffer1);

                        // For example, len1 = 512 and readed = 200 give r1 = 100 mixed samples and
                        // r2 = 256, so samples 100–255 are source alone at gain1. When the mix
                        // file has ended (readed = -1), r1 is negative and the whole source chunk
                        // is written at gain1.
                        int r1 = Math.min(len1, readed) >> 1, r2 = Math.max(len1, readed) >> 1;

                        // Once the source ends, every loop stops after this chunk. Any part of the
                        // mix file read in the same pass is written alone at gain2.
                        if (len1 < 0) fileEnd = true;

                        for (; index < r1; index++) {
                            mixed[index] = AudioSampleUtil.mixSamples(buffer1[index << 1], buffer1[(index << 1) + 1], buffer2[index << 1], buffer2[(index << 1) + 1], gain1, gain2, false);
                        }
                        if (len1 != readed) {
                            if (len1 > readed) {
                                //mix1,nmix2
                                for (; index < r2; index++) {
                                    mixed[index] = (short) (AudioSampleUtil.toSample(buffer1[index << 1], buffer1[(index << 1) + 1], false) * gain1);
                                }
                            } else {
                                for (; index < r2; index++) {
                                    mixed[index] = (short) (AudioSampleUtil.toSample(buffer2[index << 1], buffer2[(index << 1) + 1], false) * gain2);
                                }
                            }
                        }
                        // Writes r2 samples, which is nothing when both reads hit the end.
                        if (r2 > 0) os.write(AudioSampleUtil.toBytes(mixed, false), 0, r2 << 1);
                    }
                    // seek now holds the offset bytes this file did not cover. Source is copied
                    // unmixed while that remainder is at least 50 ms' worth.
                    seek -= totalReaded;
                    //读取剩余的长度
                    while (!fileEnd && flip && seek >= (bytesPerMs * 50)) {
                        int len = is1.read(buffer1);
                        int samples = len >> 1;
                        for (int index = 0; index < samples; index++) {
                            //Gain resolve...
                            mixed[index] = (short) (AudioSampleUtil.toSample(buffer1[index << 1], buffer1[(index << 1) + 1], false) * gain1);
                        }
                        seek -= len;
                        if (samples > 0) os.write(AudioSampleUtil.toBytes(mixed, false), 0, samples << 1);
                        if (seek <= 0 || len <= 0) break;
                    }

                    // Only this mix file is closed; the source stream continues into the next
                    // file's window.
                    if (is != null) is.close();
                }
            }
            // Copies the remaining source at gain1 until the read returns -1.
            while (!fileEnd) {
                int len = is1.read(buffer1);
                int samples = len >> 1;
                if (len < 0) break;

                for (int index = 0; index < samples; index++) {
                    //Gain resolve...
                    mixed[index] = (short) (AudioSampleUtil.toSample(buffer1[index << 1], buffer1[(index << 1) + 1], false) * gain1);
                }
                if (samples > 0) os.write(AudioSampleUtil.toBytes(mixed, false), 0, samples << 1);
            }
            try {
                os.close();
                is1.close();
            } catch (IOException e) {
                Log.e("关闭合成输入音频流异常", e.getMessage());
            }
            // Success is posted to the main looper, while the onError calls below run directly on
            // this thread.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) callback.onSuccess();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            //回调onError
            if (callback != null) callback.onError(e.getMessage());
        } catch (Exception e) {
            String err = e.getMessage();

            //回调onError
            if (callback != null) callback.onError(e.getMessage());
        }
    }
}
