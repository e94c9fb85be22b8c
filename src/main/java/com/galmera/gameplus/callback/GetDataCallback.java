package com.galmera.gameplus.callback;

/**
 * Result whose data is the reply's "data" entry as text (JSON or a plain value).
 */
public interface GetDataCallback {
    void callback(int code, String message, String data);
}
