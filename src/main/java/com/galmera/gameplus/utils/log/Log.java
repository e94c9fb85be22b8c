package com.galmera.gameplus.utils.log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * SDK logger. Every line goes to each added adapter, which decides by its own level whether to
 * print it. Nothing is printed until an adapter is added.
 */
public class Log {
    private static final List<ConsoleAdapter> adapters = new CopyOnWriteArrayList<ConsoleAdapter>();

    /**
     * Adds the adapter, replacing one of the same class that was added before.
     */
    public static synchronized void addAdapter(ConsoleAdapter adapter) {
        for (ConsoleAdapter old : adapters) {
            if (old.getClass() == adapter.getClass()) {
                adapters.remove(old);
            }
        }
        adapters.add(adapter);
    }

    public static void debug(String tag, String msg) {
        log(LogLevel.DEBUG, tag, msg);
    }

    public static void info(String tag, String msg) {
        log(LogLevel.INFO, tag, msg);
    }

    public static void warn(String tag, String msg) {
        log(LogLevel.WARN, tag, msg);
    }

    public static void error(String tag, String msg) {
        log(LogLevel.ERROR, tag, msg);
    }

    private static void log(int level, String tag, String msg) {
        for (ConsoleAdapter adapter : adapters) {
            adapter.log(level, tag, msg);
        }
    }
}
