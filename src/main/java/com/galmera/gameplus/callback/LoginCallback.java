package com.galmera.gameplus.callback;

import java.util.Map;

/**
 * Login result; code 0 is success, -100 means the login screen was closed.
 */
public interface LoginCallback {
    void callback(int code, String message, Map<String, String> data);
}
