package com.galmera.gameplus.callback;

import java.util.Map;

/**
 * Result of a server call with the whole reply map; "data" in it is JSON text. The map is null
 * when the request failed before a reply could be read.
 */
public interface HttpCallback {
    void callback(int code, String message, Map<?, ?> data);
}
