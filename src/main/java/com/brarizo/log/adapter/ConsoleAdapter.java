package com.brarizo.log.adapter;

/**
 * Prints event-collection log lines through android.util.Log when their level is at least this
 * adapter's level (0 debug, 1 info, 2 warn, 3 error, 4 none).
 */
public class ConsoleAdapter {
    protected final int level;

    public ConsoleAdapter(int level) {
        this.level = level;
    }

    public void log(int level, String tag, String msg) {
        if (level < this.level) {
            return;
        }
        String text = String.valueOf(msg);
        switch (level) {
            case 0:
                android.util.Log.d(tag, text);
                break;
            case 1:
                android.util.Log.i(tag, text);
                break;
            case 2:
                android.util.Log.w(tag, text);
                break;
            default:
                android.util.Log.e(tag, text);
                break;
        }
    }
}
