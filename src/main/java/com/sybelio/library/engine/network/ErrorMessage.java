/*
 * An immutable pair of code and message. Its final fields let a socket thread hand it to the main
 * thread as one value.
 */
package com.sybelio.library.engine.network;

/**
 * Error code and message passed from the socket threads to the main thread.
 */
class ErrorMessage {
    final int code;
    final String message;

    ErrorMessage(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
