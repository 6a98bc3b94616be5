/*
 * TcpConnection calls these on its single event-loop thread. A handler that blocks stalls all
 * reads and writes of the connection, so longer work must move to another thread.
 */
package com.sybelio.library.engine.tcp;

import io.netty.handler.timeout.IdleStateEvent;

/**
 * Events of a TcpConnection, called on its network thread.
 */
public interface ConnectionCallback {

    void onConnected();

    void onDisconnected();

    void onError(Throwable throwable);

    void onIdle(IdleStateEvent event);

    /** One message from the server, without its length header. */
    void onMessage(byte[] bytes);
}
