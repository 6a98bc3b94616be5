/*
 * TcpConnection wraps Netty's connect timeout in this IOException and keeps Netty's exception as
 * the cause.
 */
package com.sybelio.library.engine.tcp;

import java.io.IOException;

/**
 * The connection could not be made in time.
 */
public class ConnectTimeoutException extends IOException {

    public ConnectTimeoutException(Throwable cause) {
        super(cause);
    }
}
