package com.tellanix;

/**
 * Told about an uncaught exception of the app.
 */
public interface CrashListener {
    void onAppCrash(Throwable throwable);
}
