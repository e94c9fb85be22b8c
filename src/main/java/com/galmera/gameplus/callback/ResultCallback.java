package com.galmera.gameplus.callback;

import java.util.Map;

/**
 * General result with a string map; code 0 is success.
 */
public interface ResultCallback {
    void callback(int code, String message, Map<String, String> data);
}
