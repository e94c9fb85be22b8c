package com.galmera.gameplus.callback;

/**
 * Receives a configuration as one JSON string.
 */
public interface ConfigurationCallback {
    void callback(int code, String message, String data);
}
