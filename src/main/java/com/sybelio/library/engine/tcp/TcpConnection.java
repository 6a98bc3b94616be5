/*
 * Runs a Netty client on one daemon event-loop thread. Each channel's pipeline passes through an
 * idle check and a length-prefix frame decoder before MessageHandler, which forwards events to the
 * callback. The volatile channel field is shared by caller threads and the event loop. The
 * synchronized connect and disconnect, together with the empty synchronized block in
 * channelActive, decide which channel is current. A failed connect reports onError once, and a
 * close the client did not ask for reports onDisconnected and then onError with
 * ConnectionLostException. A close asked for through disconnect() reports only onDisconnected.
 */
package com.sybelio.library.engine.tcp;

import io.netty.bootstrap.Bootstrap;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;
import io.netty.handler.timeout.IdleStateEvent;
import io.netty.handler.timeout.IdleStateHandler;
import io.netty.util.concurrent.DefaultThreadFactory;

/**
 * One TCP connection to the scoring server. Messages from the server are framed by a 4-byte
 * big-endian length; the client frames its own (SocketClient.framePacket) and sends them as they
 * are. A connection that writes nothing for WRITER_IDLE_SECONDS is reported as idle.
 */
public class TcpConnection {
    /**
     * After 10 seconds Netty fails the connect future with its own timeout exception, which
     * connect() wraps.
     */
    private static final int CONNECT_TIMEOUT_MILLIS = 10000;
    private static final int WRITER_IDLE_SECONDS = 30;
    /**
     * A frame longer than 1,048,576 bytes makes the decoder throw. exceptionCaught then closes the
     * channel, and channelInactive reports ConnectionLostException.
     */
    private static final int MAX_MESSAGE_BYTES = 1024 * 1024;

    private final ConnectionCallback callback;
    /**
     * The group is reused by every connect, so all callbacks of this connection share one thread;
     * being a daemon, it does not keep the process alive.
     */
    private final EventLoopGroup group = new NioEventLoopGroup(1, new DefaultThreadFactory("TcpConnection", true));
    // The open channel; null once disconnect() was asked for.
    private volatile Channel channel;

    /**
     * Package-private; code outside the package gets instances from TcpConnectionFactory.create.
     */
    TcpConnection(ConnectionCallback callback) {
        this.callback = callback;
    }

    public synchronized void connect(String host, int port) {
        // The old channel is cleared before it closes, so its channelInactive sees it is no longer
        // current and reports no ConnectionLostException.
        disconnect();
        Bootstrap bootstrap = new Bootstrap()
                .group(group)
                .channel(NioSocketChannel.class)
                .option(ChannelOption.CONNECT_TIMEOUT_MILLIS, CONNECT_TIMEOUT_MILLIS)
                .handler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        // Order matters: the idle handler watches writes, the decoder cuts whole
                        // frames, and MessageHandler gets one frame per read.
                        ch.pipeline().addLast(new IdleStateHandler(0, WRITER_IDLE_SECONDS, 0),
                                new LengthFieldBasedFrameDecoder(MAX_MESSAGE_BYTES, 0, 4, 0, 4),
                                new MessageHandler());
                    }
                });
        ChannelFuture future = bootstrap.connect(host, port);
        // Stored while still connecting, inside the lock that channelActive waits on, so
        // onConnected can already send through it.
        channel = future.channel();
        future.addListener(new ChannelFutureListener() {
            @Override
            public void operationComplete(ChannelFuture f) {
                // A failure of an attempt that a later connect or disconnect replaced is not
                // reported.
                if (!f.isSuccess() && f.channel() == channel) {
                    channel = null;
                    Throwable cause = f.cause();
                    // The fully qualified name tells Netty's timeout exception apart from this
                    // package's class of the same name.
                    callback.onError(cause instanceof io.netty.channel.ConnectTimeoutException
                            ? new ConnectTimeoutException(cause) : cause);
                }
            }
        });
    }

    /**
     * Calling it twice is harmless, because the second call finds the field already null.
     */
    public synchronized void disconnect() {
        Channel open = channel;
        channel = null;
        if (open != null) {
            open.close();
        }
    }

    /** Bytes sent while no connection is open are dropped. */
    public void send(byte[] bytes) {
        // Read once into a local so the null check and the write use the same channel, even if
        // disconnect runs at the same time.
        Channel open = channel;
        // isActive is false while still connecting, so bytes sent then are dropped as well.
        if (open != null && open.isActive()) {
            // Unpooled.wrappedBuffer wraps the array without copying it, so the caller must not
            // change the array afterwards; no length header is added here.
            open.writeAndFlush(Unpooled.wrappedBuffer(bytes));
        }
    }

    private class MessageHandler extends SimpleChannelInboundHandler<ByteBuf> {

        @Override
        public void channelActive(ChannelHandlerContext ctx) {
            // A loopback connection can be active before connect() has stored its channel: wait for
            // connect() to return, so what onConnected sends is not dropped.
            synchronized (TcpConnection.this) {
            }
            callback.onConnected();
        }

        @Override
        protected void channelRead0(ChannelHandlerContext ctx, ByteBuf msg) {
            // The decoder has already stripped the header, so the frame 00 00 00 03 41 42 43
            // arrives as 41 42 43. The bytes are copied because SimpleChannelInboundHandler
            // releases msg after this returns.
            callback.onMessage(ByteBufUtil.getBytes(msg));
        }

        @Override
        public void userEventTriggered(ChannelHandlerContext ctx, Object evt) {
            // Reader and all-idle times are 0, so only writer-idle events reach this point.
            if (evt instanceof IdleStateEvent) {
                callback.onIdle((IdleStateEvent) evt);
            }
        }

        @Override
        public void channelInactive(ChannelHandlerContext ctx) {
            // Reported for every close, whether asked for or not.
            callback.onDisconnected();
            // Closed by the server or the network, not by disconnect()
            if (ctx.channel() == channel) {
                channel = null;
                callback.onError(new ConnectionLostException());
            }
        }

        @Override
        public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
            // Closing on any exception sends the error through channelInactive; for the current
            // channel it arrives as ConnectionLostException, and the original cause is not passed
            // on.
            ctx.close();
        }
    }
}
