package com.galmera.gameplus.callback;

/**
 * Result of a server call with the reply's "data" bound to T. GHomeHttp finds T from the type
 * argument the implementing class gives, so implement it with a concrete type, e.g.
 * {@code new HttpDefaultCallback<LoginInfoModel>() {...}}.
 */
public interface HttpDefaultCallback<T> {
    void callback(int code, String message, T data);
}
