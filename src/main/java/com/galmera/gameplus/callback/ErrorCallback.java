package com.galmera.gameplus.callback;

/**
 * Result with a code and a message only; code 0 is success.
 */
public interface ErrorCallback {
    void callback(int code, String message);
}
