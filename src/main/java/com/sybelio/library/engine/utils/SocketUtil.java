/*
 * Exposes native request building and signing, loading the SocketUtil native library when the
 * class is first initialized.
 */
package com.sybelio.library.engine.utils;

public class SocketUtil {

    static {
        System.loadLibrary("SocketUtil");
    }
    /*
     * 构建请求数据
     */
    public static native byte[] buildRequest(byte[] bytes, byte mode, boolean isConnect);

    /**
     * 通用签名
     */
    public static native String hashSign(String originalSign, String appSecret);
}
