/*
 * Filters log lines by a minimum level and maps each level to the matching android.util.Log
 * priority; subclasses override log to send lines elsewhere.
 */
package com.galmera.gameplus.utils.log;

/**
 * Prints log lines through android.util.Log when their level is at least this adapter's level.
 */
public class ConsoleAdapter {
    protected final int level;

    public ConsoleAdapter(int level) {
        this.level = level;
    }

    public void log(int level, String tag, String msg) {
        // With this adapter at WARN (2), DEBUG (0) and INFO (1) lines return here.
        if (level < this.level) {
            return;
        }
        // String.valueOf turns a null msg into "null".
        String text = String.valueOf(msg);
        switch (level) {
            case LogLevel.DEBUG:
                android.util.Log.d(tag, text);
                break;
            case LogLevel.INFO:
                android.util.Log.i(tag, text);
                break;
            case LogLevel.WARN:
                android.util.Log.w(tag, text);
                break;
            // ERROR, NONE and any other number all print as errors.
            default:
                android.util.Log.e(tag, text);
                break;
        }
    }
}
