package com.sybelio.library.engine.tcp;

import java.io.IOException;

/**
 * The connection closed without being asked to.
 */
public class ConnectionLostException extends IOException {
}
