/*
 * The secret key and default hosts are static finals, so they are read once when the class loads;
 * a property set later has no effect on them. The lookup addresses and the port are methods and
 * are read on every call. Hosts are split on commas only, so "a,b" gives two hosts.
 */
package com.sybelio.library.engine.config;

/**
 * Engine settings. Each one can be set with a Java system property; without it the engine keeps
 * the value its code has (the keys and hosts the code keeps hidden are settings only).
 */
public class AppConfig {

    /** Secret key used to sign the socket session when the app sets none (sybelio.voice.secretKey). */
    public static final String DEFAULT_SECRET_KEY = System.getProperty("sybelio.voice.secretKey", "local");

    /**
     * Same value as DEFAULT_SECRET_KEY, fixed when the class loads.
     */
    public static final String APP_SECRET_KEY = DEFAULT_SECRET_KEY;

    /** Hosts used when the host lookup gave none (sybelio.voice.hosts, comma separated). */
    public static final String[] DEFAULT_HOSTS = System.getProperty("sybelio.voice.hosts", "speech-server.example").split(",");

    /** Host lookup addresses (sybelio.voice.dnsUrl, sybelio.voice.dnsUrl2). */
    public static String dnsUrl() {
        return System.getProperty("sybelio.voice.dnsUrl", "http://203.0.113.10:36666/dns");
    }

    public static String dnsUrl2() {
        return System.getProperty("sybelio.voice.dnsUrl2", "http://203.0.113.20:3553/dns");
    }

    /** Port of the scoring server (sybelio.voice.port). */
    public static int serverPort() {
        // Integer.parseInt throws NumberFormatException when the property is not a whole number,
        // so a bad setting fails on every call.
        return Integer.parseInt(System.getProperty("sybelio.voice.port", "8115"));
    }
}
