/*
 * Records a spoken sentence through the voice engine and has it scored by a `ScoringServer`
 * started on a free local port. `setUp` saves the three system properties the engine reads for its
 * host lookup and port, then points them at that server; `tearDown` restores them or clears them
 * and resets the microphone source. Audio comes either from `ShadowAudioRecord` sources that
 * produce a 220 Hz tone in real time, or from PCM passed in through `onOpusData` in PCM output
 * mode. `waitUntil` idles the main looper while it polls, so callbacks posted there arrive.
 */
package com.sybelio.library.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;

import com.minobex.scoring.ScoringServer;
import com.sybelio.library.engine.config.AppConfig;
import com.sybelio.library.engine.network.ServerResolver;
import com.sybelio.library.engine.recording.AudioRecorder;
import com.sybelio.library.engine.recording.EncoderStateListener;
import com.sybelio.library.engine.recording.RecordResult;

import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;

import static org.robolectric.Shadows.shadowOf;

/**
 * Records a sentence through the engine, from Robolectric's microphone, and has it scored by the
 * scoring stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OpusVoiceEngineTest {
    /**
     * The text sent for scoring with every recording.
     */
    private static final String SENTENCE = "I like reading books";
    // 16 kHz mono 16-bit: 32 bytes a millisecond
    private static final int BYTES_PER_MS = 32;

    /**
     * These keys are saved and restored so that one test's server settings do not leak into later
     * tests in the same JVM.
     */
    private static final String[] SETTINGS = {"sybelio.voice.dnsUrl", "sybelio.voice.dnsUrl2", "sybelio.voice.port"};

    private ScoringServer server;
    /**
     * Holds only the keys that had values before the test. Keys missing from it are cleared in
     * `tearDown`.
     */
    private final Properties saved = new Properties();

    @Before
    public void setUp() throws Exception {
        for (String key : SETTINGS) {
            if (System.getProperty(key) != null) {
                saved.setProperty(key, System.getProperty(key));
            }
        }
        // Port 0 lets the system choose a free port, and the real one is read back with
        // `server.port()`.
        server = ScoringServer.start(0);
        String dnsUrl = "http://127.0.0.1:" + server.port() + "/dns";
        // Both lookup URLs point at the same endpoint, so whichever one the engine tries reaches
        // this server.
        System.setProperty("sybelio.voice.dnsUrl", dnsUrl);
        System.setProperty("sybelio.voice.dnsUrl2", dnsUrl);
        System.setProperty("sybelio.voice.port", String.valueOf(server.port()));
    }

    @After
    public void tearDown() {
        // Clearing the source keeps a later recorder from reading a source set by this test.
        ShadowAudioRecord.clearSource();
        server.stop();
        for (String key : SETTINGS) {
            if (saved.getProperty(key) != null) {
                System.setProperty(key, saved.getProperty(key));
            } else {
                System.clearProperty(key);
            }
        }
    }

    @Test
    public void voicedAudioScoresHigherThanSilence() throws Exception {
        // The engine manager is set up before hosts are resolved and before engines are created.
        VoiceEngineManager.init(RuntimeEnvironment.getApplication());
        // The host lookup, answered by the stand-in (again, if the engine was loaded before).
        ServerResolver.resolveHosts(AppConfig.dnsUrl(), null);
        // Polls until the resolver picks the host this server's lookup answered with.
        waitUntil(() -> "127.0.0.1".equals(ServerResolver.pickHost()));

        VoiceEngine engine = VoiceEngineManager.createEngine(RuntimeEnvironment.getApplication());
        engine.setParam(OpusVoiceEngine.VOICE_APP_KEY, "test");
        // Amplitude 0 gives all-zero samples. 8,000 gives a tone at about a quarter of the 16-bit
        // range (8,000 / 32,767 ≈ 0.24).
        JSONObject silence = record(engine, 0);
        JSONObject voiced = record(engine, 8000);
        engine.release();

        assertEquals(0, silence.getInt("standardScore"));
        assertTrue(voiced.toString(), voiced.getInt("standardScore") > silence.getInt("standardScore"));
    }

    @Test
    public void aSecondRecordingWhileOneRunsIsRefusedAndTheFirstStillFinishes() throws Exception {
        // Silence at the microphone, in real time.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                try {
                    // An interrupted read returns 0 bytes.
                    Thread.sleep(sizeInBytes / BYTES_PER_MS);
                } catch (InterruptedException e) {
                    return 0;
                }
                return sizeInBytes;
            }
        });
        AtomicInteger refused = new AtomicInteger();
        AtomicInteger finished = new AtomicInteger();
        AudioRecorder recorder = AudioRecorder.getInstanceForFormat(AudioRecorder.FORMAT_OPUS);
        recorder.setDataListener(null);
        // The first counter counts finishes. The second, the error code, is not checked for this
        // recording.
        recorder.startRecording(new Heard(finished, new AtomicInteger()));
        // Another engine asks for the same recorder, the one microphone, while it records.
        AudioRecorder.getInstanceForFormat(AudioRecorder.FORMAT_OPUS).startRecording(new Heard(new AtomicInteger(), refused));
        // The refusal is asserted straight after the call, with no waiting, so it is reported
        // inside `startRecording`.
        assertEquals(33010, refused.get());

        // Stopping and then waiting for `onFinish` means the recorder is released only after the
        // recording has ended.
        recorder.requestStop();
        waitUntil(() -> finished.get() == 1);
        recorder.release();
    }

    @Test
    public void aTakeTheServerNeverHeardEndsInAnErrorAndTheEngineIsNoLongerRunning() throws Exception {
        VoiceEngineManager.init(RuntimeEnvironment.getApplication());
        // The server is stopped before the recording starts, so the take never reaches it.
        server.stop();
        OpusVoiceEngine engine = pcmEngine();
        AtomicInteger error = new AtomicInteger();
        engine.startRecording(SENTENCE, callback(new AtomicReference<>(), error, new AtomicInteger()));
        // 40 ms of silence: 40 × 32 = 1,280 zero bytes.
        byte[] silence = new byte[40 * BYTES_PER_MS];
        engine.onOpusData(silence, 0, silence.length);
        engine.stopRecording();
        waitUntil(() -> error.get() != 0);

        // The failed take reports 33016, and afterwards the engine reports that it is not running.
        assertEquals(33016, error.get());
        assertFalse(engine.isRunning());
        engine.release();
    }

    /**
     * PCM handed in by the app (the PCM output mode): silence until the scoring server has audio,
     * then two seconds of voice at once, stopped at once. The voice is scored whole, and a second
     * start meanwhile is refused.
     */
    @Test
    public void pcmHandedInIsScoredWholeAndASecondStartIsRefused() throws Exception {
        VoiceEngineManager.init(RuntimeEnvironment.getApplication());
        ServerResolver.resolveHosts(AppConfig.dnsUrl(), null);
        waitUntil(() -> "127.0.0.1".equals(ServerResolver.pickHost()));
        OpusVoiceEngine engine = pcmEngine();
        AtomicReference<String> result = new AtomicReference<>();
        AtomicInteger error = new AtomicInteger();
        AtomicInteger refused = new AtomicInteger();
        // The frame count before the start lets the loop below tell when this recording's audio
        // reaches the server.
        int sent = server.audioFrames();
        engine.startRecording(SENTENCE, callback(result, error, new AtomicInteger()));
        byte[] silence = new byte[40 * BYTES_PER_MS];
        // Silence is fed on every poll until the server counts a new frame. The voice below is
        // therefore fed only once the session is sending.
        waitUntil(() -> {
            engine.onOpusData(silence, 0, silence.length);
            return server.audioFrames() > sent;
        });
        // A second start while the first is running is refused through the callback's `onError`,
        // with the same code the recorder gave.
        engine.startRecording(SENTENCE, callback(new AtomicReference<>(), refused, new AtomicInteger()));
        assertEquals(33010, refused.get());

        // 50 chunks of 40 ms make 2 s of voice. Each chunk is 1,280 bytes, or 640 samples.
        for (int chunk = 0; chunk < 50; chunk++) {
            byte[] voice = new byte[40 * BYTES_PER_MS];
            for (int i = 0; i < voice.length; i += 2) {
                // `(chunk * voice.length + i) / 2` is the running sample index, so the tone
                // continues smoothly across chunks at 16,000 samples a second.
                short value = (short) (8000 * Math.sin(2 * Math.PI * 220 * (chunk * voice.length + i) / 2 / 16000));
                // Little-endian 16-bit: the low byte comes first, then the high byte.
                voice[i] = (byte) value;
                voice[i + 1] = (byte) (value >> 8);
            }
            engine.onOpusData(voice, 0, voice.length);
        }
        engine.stopRecording();
        // Waits for whichever comes first, a result or an error.
        waitUntil(() -> result.get() != null || error.get() != 0);
        engine.release();

        assertEquals(0, error.get());
        // Two seconds of voice cover the 1.6 s the sentence needs.
        assertEquals(100, new JSONObject(result.get()).getJSONArray("lines").getJSONObject(0).getInt("integrity"));
    }

    /** An engine that takes PCM from the app (the PCM output mode). */
    private static OpusVoiceEngine pcmEngine() {
        // The cast gives access to `onOpusData` and `isRunning`.
        OpusVoiceEngine engine = (OpusVoiceEngine) VoiceEngineManager.createEngine(RuntimeEnvironment.getApplication());
        engine.setParam(OpusVoiceEngine.VOICE_APP_KEY, "test");
        // With "true", the engine takes PCM from the app through `onOpusData`.
        engine.setParam(OpusVoiceEngine.VOICE_OUT_PCM, "true");
        return engine;
    }

    /** Hears how a recording of the recorder ends: finished, or the error code. */
    private static class Heard implements EncoderStateListener {
        private final AtomicInteger finished;
        private final AtomicInteger error;

        Heard(AtomicInteger finished, AtomicInteger error) {
            this.finished = finished;
            this.error = error;
        }

        @Override public void onResult(RecordResult result) { error.set(result.getCode()); }
        @Override public void onFinish() { finished.incrementAndGet(); }
        @Override public void onProgress(int volume) { }
    }

    /**
     * Maps the engine's callbacks onto the holders. `onAudioData` sums the bytes of PCM the engine
     * hands back.
     */
    private static EngineCallback callback(AtomicReference<String> result, AtomicInteger error, AtomicInteger pcmBytes) {
        return new EngineCallback() {
            @Override public void onResult(String rst) { result.set(rst); }
            @Override public void onVolumeChanged(int vol) { }
            @Override public void onSpeechStart() { }
            @Override public void onSpeechEnd() { }
            @Override public void onRecordStop() { }
            @Override public void onAudioData(byte[] data) { pcmBytes.addAndGet(data.length); }
            @Override public void onError(int type) { error.set(type); }
        };
    }

    /** Two seconds of a 220 Hz tone of the given amplitude, fed as the microphone in real time. */
    private JSONObject record(VoiceEngine engine, int amplitude) throws Exception {
        // Counts the bytes delivered so far, which also keeps the sine wave's phase from one read
        // to the next.
        AtomicInteger fed = new AtomicInteger();
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                // Each read starts at sample fed / 2. For example, after 3,200 bytes the next read
                // starts at sample 1,600.
                int sample = fed.get() / 2;
                // `i + 1 < sizeInBytes` leaves an odd last byte unwritten rather than writing past
                // the buffer.
                for (int i = 0; i + 1 < sizeInBytes; i += 2) {
                    short value = (short) (amplitude * Math.sin(2 * Math.PI * 220 * sample++ / 16000));
                    audioData[offsetInBytes + i] = (byte) value;
                    audioData[offsetInBytes + i + 1] = (byte) (value >> 8);
                }
                try {
                    Thread.sleep(sizeInBytes / BYTES_PER_MS);
                } catch (InterruptedException e) {
                    return 0;
                }
                // `fed` grows only after the sleep, so the wait below counts only bytes already
                // delivered.
                fed.addAndGet(sizeInBytes);
                return sizeInBytes;
            }
        });
        AtomicReference<String> result = new AtomicReference<>();
        AtomicInteger error = new AtomicInteger();
        AtomicInteger pcmBytes = new AtomicInteger();
        int sent = server.audioFrames();
        engine.startRecording(SENTENCE, callback(result, error, pcmBytes));
        // Stopped once the scoring server has audio too: the engine sends it once it has handled the 202.
        waitUntil(() -> fed.get() >= 2000 * BYTES_PER_MS && server.audioFrames() > sent);
        engine.stopRecording();
        waitUntil(() -> result.get() != null || error.get() != 0);

        assertEquals(0, error.get());
        // A positive byte count shows that the engine passed the recorded PCM back through
        // `onAudioData`.
        assertTrue(pcmBytes.get() > 0);
        return new JSONObject(result.get());
    }

    /** Runs the main looper until done, for at most 20 s. */
    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // When the 20 s run out, the assertion fails with "timed out".
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Idling the main looper runs callbacks posted there, and the 10 ms sleep gives
            // background threads time to move on.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
