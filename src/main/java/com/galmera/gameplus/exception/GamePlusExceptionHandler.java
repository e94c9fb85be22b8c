package com.galmera.gameplus.exception;

import android.content.Context;

import com.tellanix.glog.GLog;
import com.tellanix.glog.util.ExecutorUtil;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Saves an uncaught exception as a GLog error record, then hands it to the handler that was the
 * default before this one (on Android the one that ends the process).
 */
public class GamePlusExceptionHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Longest wait for GLog's background writer to store the crash record.
     */
    private static final long SAVE_WAIT_MS = 2000;

    private final Context context;
    private final Thread.UncaughtExceptionHandler previous;

    public GamePlusExceptionHandler(Context appContext) {
        this.context = appContext;
        this.previous = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try {
            GLog.reportError(context, throwable);
            // GLog writes records in order on one background thread, so once this marker has run
            // the crash record is on disk, before the previous handler ends the process.
            final CountDownLatch saved = new CountDownLatch(1);
            ExecutorUtil.execute(new Runnable() {
                @Override
                public void run() {
                    saved.countDown();
                }
            });
            saved.await(SAVE_WAIT_MS, TimeUnit.MILLISECONDS);
        } catch (Throwable ignored) {
            // Reporting must never keep the crash from reaching the previous handler.
        }
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        } else {
            throwable.printStackTrace();
        }
    }
}
