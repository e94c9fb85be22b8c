package com.brarizo.log;

import com.brarizo.log.adapter.ConsoleAdapter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Logger of the event collection. Every line goes to each added adapter; nothing is printed until
 * an adapter is added.
 */
public class Log {
    private static final int DEBUG = 0;
    private static final int ERROR = 3;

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
        log(DEBUG, tag, msg);
    }

    public static void error(String tag, String msg) {
        log(ERROR, tag, msg);
    }

    private static void log(int level, String tag, String msg) {
        for (ConsoleAdapter adapter : adapters) {
            adapter.log(level, tag, msg);
        }
    }
}
