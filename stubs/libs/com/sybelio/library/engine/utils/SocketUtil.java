// Stands in for the engine's com.sybelio.library.engine.utils.SocketUtil, whose methods are native
// code in libSocketUtil, a library that is not to be had (and System.loadLibrary cannot load one on
// the JVM). The app build compiles this file instead of the original. The native signature
// algorithm is unknown: this one signs with HMAC-SHA256 of the secret, as hex.
package com.sybelio.library.engine.utils;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SocketUtil {

    /** A frame as SocketClient.framePacket makes it: 4-byte length, type (0x80 when compressed), data. */
    public static byte[] buildRequest(byte[] bytes, byte mode, boolean isConnect) {
        byte[] frame = new byte[5 + bytes.length];
        byte[] length = CommonUtil.intToBytes(bytes.length + 1);
        System.arraycopy(length, 0, frame, 0, 4);
        frame[4] = (byte) (isConnect ? mode | 0x80 : mode);
        System.arraycopy(bytes, 0, frame, 5, bytes.length);
        return frame;
    }

    public static String hashSign(String originalSign, String appSecret) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(appSecret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return CommonUtil.bytesToHex(mac.doFinal(originalSign.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
