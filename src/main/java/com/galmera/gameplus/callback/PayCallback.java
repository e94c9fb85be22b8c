package com.galmera.gameplus.callback;

import java.util.Map;

/**
 * Pay result; data carries "S_orderid".
 */
public interface PayCallback {
    void callback(int code, String message, Map<String, String> data);
}
