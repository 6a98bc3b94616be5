/*
 * Creates TcpConnections for code outside this package, since the TcpConnection constructor is
 * package-private.
 */
package com.sybelio.library.engine.tcp;

public class TcpConnectionFactory {

    public static TcpConnection create(ConnectionCallback callback) {
        return new TcpConnection(callback);
    }
}
