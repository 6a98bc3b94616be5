// Stands in for the voice scoring server of the voice engine (com.sybelio.library.engine), which is
// not to be had. It speaks the engine's protocol as the client's code reads it, on 127.0.0.1, one
// port for both:
// - the host lookup (ServerResolver): HTTP POST /dns, answered {"addressList":["127.0.0.1"]};
// - the scoring session (SocketClient): frames of a 4-byte big-endian length, a type byte (0x80 set
//   when the payload is gzip-compressed) and the payload. Start (0) is answered {"code":201},
//   evaluate (1, JSON with text and session-id) {"code":202}, audio (2) is collected, stop (3)
//   drops it, end (4) is answered with the score, {"code":200,"Error_Code":0,...}. Replies are
//   framed by a 4-byte length (tcp.TcpConnection).
// The audio is the opus packets of the engine's AudioTool stand-in, each behind a 2-byte length.
// The score comes from that audio: how much of it is voiced against the time the sentence needs.
// The recording itself is served back at the voiceURI of the reply (HTTP GET /voice/<session-id>).
package com.minobex.scoring;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.github.jaredmdobson.concentus.OpusDecoder;
import io.github.jaredmdobson.concentus.OpusException;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPInputStream;

public class ScoringServer {
    private static final int SAMPLE_RATE = 16000;
    private static final int FRAME_SAMPLES = SAMPLE_RATE / 50;
    // A 20 ms frame counts as voiced above this RMS level (16-bit samples), about -36 dBFS.
    private static final double VOICED_RMS = 500;
    // and as clipped when a sample reaches this level.
    private static final int CLIPPED = 32000;
    // Time a sentence needs: 400 ms a word, about 150 words a minute.
    private static final int MS_PER_WORD = 400;

    private final ServerSocket serverSocket;
    private final Set<Socket> clients = ConcurrentHashMap.newKeySet();
    private final Map<String, byte[]> voices = new ConcurrentHashMap<>();
    private final AtomicInteger audioFrames = new AtomicInteger();

    private ScoringServer(ServerSocket serverSocket) {
        this.serverSocket = serverSocket;
    }

    /** Listens on 127.0.0.1:port (0 = a free port). */
    public static ScoringServer start(int port) throws IOException {
        ScoringServer server = new ScoringServer(new ServerSocket(port, 50, InetAddress.getLoopbackAddress()));
        Thread accept = new Thread(server::acceptLoop, "scoring-accept");
        accept.setDaemon(true);
        accept.start();
        return server;
    }

    public int port() {
        return serverSocket.getLocalPort();
    }

    /** Audio frames received so far: the engine sends its audio once it has handled the 202. */
    public int audioFrames() {
        return audioFrames.get();
    }

    public void stop() {
        try {
            serverSocket.close();
            for (Socket client : clients) {
                client.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Port as the first argument, else the engine's 8115. */
    public static void main(String[] args) throws Exception {
        ScoringServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8115);
        System.out.println("Scoring stand-in on 127.0.0.1:" + server.port()
                + " (engine: -Dsybelio.voice.dnsUrl=http://127.0.0.1:" + server.port() + "/dns -Dsybelio.voice.port="
                + server.port() + ")");
        Thread.currentThread().join();
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Socket client = serverSocket.accept();
                clients.add(client);
                Thread thread = new Thread(() -> serve(client), "scoring-client");
                thread.setDaemon(true);
                thread.start();
            } catch (IOException e) {
                // closed by stop()
            }
        }
    }

    private void serve(Socket client) {
        try (Socket socket = client) {
            InputStream in = new BufferedInputStream(socket.getInputStream());
            in.mark(1);
            int first = in.read();
            in.reset();
            // A frame starts with the high byte of its length, an HTTP request with a letter.
            if (Character.isLetter(first)) {
                serveHttp(in, socket.getOutputStream());
            } else {
                serveFrames(new DataInputStream(in), new DataOutputStream(socket.getOutputStream()));
            }
        } catch (IOException e) {
            // the client went away
        } finally {
            clients.remove(client);
        }
    }

    private void serveHttp(InputStream in, OutputStream out) throws IOException {
        String[] requestLine = readLine(in).split(" ");
        int contentLength = 0;
        for (String header = readLine(in); !header.isEmpty(); header = readLine(in)) {
            if (header.toLowerCase().startsWith("content-length:")) {
                contentLength = Integer.parseInt(header.substring(15).trim());
            }
        }
        in.readNBytes(contentLength);
        String method = requestLine[0];
        String path = requestLine.length > 1 ? requestLine[1] : "";
        byte[] body = null;
        String type = "application/json";
        if (method.equals("POST") && path.equals("/dns")) {
            JsonObject answer = new JsonObject();
            JsonArray addressList = new JsonArray();
            addressList.add(serverSocket.getInetAddress().getHostAddress());
            answer.add("addressList", addressList);
            body = answer.toString().getBytes(StandardCharsets.UTF_8);
        } else if (method.equals("GET") && path.startsWith("/voice/")) {
            body = voices.get(path.substring(7));
            type = "application/octet-stream";
        }
        String status = body == null ? "404 Not Found" : "200 OK";
        if (body == null) {
            body = new byte[0];
        }
        out.write(("HTTP/1.1 " + status + "\r\nContent-Type: " + type + "\r\nContent-Length: " + body.length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        out.write(body);
        out.flush();
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int c = in.read(); c != '\n'; c = in.read()) {
            if (c < 0) {
                throw new EOFException();
            }
            if (c != '\r') {
                line.append((char) c);
            }
        }
        return line.toString();
    }

    private void serveFrames(DataInputStream in, DataOutputStream out) throws IOException {
        String text = "";
        String sessionId = "";
        ByteArrayOutputStream audio = new ByteArrayOutputStream();
        while (true) {
            byte[] frame = new byte[in.readInt()];
            in.readFully(frame);
            byte[] payload = new byte[frame.length - 1];
            System.arraycopy(frame, 1, payload, 0, payload.length);
            if ((frame[0] & 0x80) != 0) {
                payload = new GZIPInputStream(new ByteArrayInputStream(payload)).readAllBytes();
            }
            switch (frame[0] & 0x7f) {
                case 0:
                    reply(out, code(201));
                    break;
                case 1:
                    JsonObject evaluate = new JsonParser().parse(new String(payload, StandardCharsets.UTF_8)).getAsJsonObject();
                    text = evaluate.has("text") ? evaluate.get("text").getAsString() : "";
                    sessionId = evaluate.has("session-id") ? evaluate.get("session-id").getAsString() : "";
                    audio.reset();
                    reply(out, code(202));
                    break;
                case 2:
                    audio.write(payload);
                    audioFrames.incrementAndGet();
                    break;
                case 3:
                    audio.reset();
                    break;
                case 4:
                    reply(out, score(text, sessionId, audio.toByteArray()));
                    audio.reset();
                    break;
            }
        }
    }

    private static JsonObject code(int code) {
        JsonObject json = new JsonObject();
        json.addProperty("code", code);
        return json;
    }

    private static void reply(DataOutputStream out, JsonObject json) throws IOException {
        byte[] bytes = json.toString().getBytes(StandardCharsets.UTF_8);
        out.writeInt(bytes.length);
        out.write(bytes);
        out.flush();
    }

    private JsonObject score(String text, String sessionId, byte[] opus) {
        JsonObject json = code(200);
        short[] pcm;
        try {
            pcm = decode(opus);
        } catch (OpusException | RuntimeException e) {
            json.addProperty("Error_Code", 1);
            json.addProperty("Msg", "audio not readable: " + e.getMessage());
            return json;
        }
        int voiced = 0;
        int unclipped = 0;
        int firstVoiced = -1;
        int lastVoiced = -1;
        for (int frame = 0; (frame + 1) * FRAME_SAMPLES <= pcm.length; frame++) {
            double sum = 0;
            int peak = 0;
            for (int i = frame * FRAME_SAMPLES; i < (frame + 1) * FRAME_SAMPLES; i++) {
                sum += pcm[i] * (double) pcm[i];
                peak = Math.max(peak, Math.abs(pcm[i]));
            }
            if (Math.sqrt(sum / FRAME_SAMPLES) > VOICED_RMS) {
                voiced++;
                unclipped += peak < CLIPPED ? 1 : 0;
                lastVoiced = frame;
                if (firstVoiced < 0) {
                    firstVoiced = frame;
                }
            }
        }
        String trimmed = text.trim();
        int words = trimmed.isEmpty() ? 1 : trimmed.split("\\s+").length;
        // integrity: voiced time against the time the sentence needs
        int integrity = (int) Math.min(100, Math.round(voiced * 20 * 100.0 / (words * MS_PER_WORD)));
        // fluency: voiced share of the time from the first to the last voiced frame
        int fluency = voiced == 0 ? 0 : (int) Math.round(voiced * 100.0 / (lastVoiced - firstVoiced + 1));
        // pronunciation: voiced share that is not clipped
        int pronunciation = voiced == 0 ? 0 : (int) Math.round(unclipped * 100.0 / voiced);
        double score = Math.round((integrity * 0.5 + fluency * 0.25 + pronunciation * 0.25) * 10) / 10.0;
        int standardScore = (int) Math.round(score);
        voices.put(sessionId, opus);

        json.addProperty("Error_Code", 0);
        json.addProperty("standardScore", standardScore);
        json.addProperty("score", score);
        json.addProperty("voiceURI", "http://" + serverSocket.getInetAddress().getHostAddress() + ":" + port()
                + "/voice/" + sessionId);
        JsonObject line = new JsonObject();
        line.addProperty("businessLevel", standardScore >= 90 ? "A" : standardScore >= 75 ? "B"
                : standardScore >= 60 ? "C" : standardScore >= 40 ? "D" : "E");
        line.addProperty("fluency", fluency);
        line.addProperty("integrity", integrity);
        line.addProperty("pronunciation", pronunciation);
        JsonArray lines = new JsonArray();
        lines.add(line);
        json.add("lines", lines);
        return json;
    }

    /** Opus packets, each behind a 2-byte length, to 16 kHz mono PCM. */
    private static short[] decode(byte[] opus) throws OpusException {
        OpusDecoder decoder = new OpusDecoder(SAMPLE_RATE, 1);
        short[] frame = new short[SAMPLE_RATE * 120 / 1000];
        short[] pcm = new short[0];
        int length = 0;
        for (int offset = 0; offset + 2 <= opus.length; ) {
            int size = ((opus[offset] & 0xff) << 8) | (opus[offset + 1] & 0xff);
            int samples = decoder.decode(opus, offset + 2, size, frame, 0, frame.length, false);
            if (length + samples > pcm.length) {
                pcm = Arrays.copyOf(pcm, Math.max(2 * pcm.length, length + samples));
            }
            System.arraycopy(frame, 0, pcm, length, samples);
            length += samples;
            offset += 2 + size;
        }
        return Arrays.copyOf(pcm, length);
    }
}
