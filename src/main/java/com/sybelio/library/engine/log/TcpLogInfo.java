package com.sybelio.library.engine.log;

/**
 * What is logged about a socket scoring.
 */
public class TcpLogInfo {
    /** host:port the session was sent to */
    public String serverAddress;
}
