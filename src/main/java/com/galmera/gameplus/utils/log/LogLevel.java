package com.galmera.gameplus.utils.log;

/**
 * Log levels, lowest first. An adapter prints a line when the line's level is at least its own.
 */
public class LogLevel {
    public static final int DEBUG = 0;
    public static final int INFO = 1;
    public static final int WARN = 2;
    public static final int ERROR = 3;
    public static final int NONE = 4;

    /**
     * Maps "debug"/"info"/"warn"/"error"/"none" (any case) or a digit string 0..4 to its level.
     * Null or anything else gives ERROR.
     */
    public static int getLogLevel(String level) {
        if (level == null) {
            return ERROR;
        }
        String value = level.trim().toLowerCase();
        if ("debug".equals(value)) {
            return DEBUG;
        } else if ("info".equals(value)) {
            return INFO;
        } else if ("warn".equals(value)) {
            return WARN;
        } else if ("error".equals(value)) {
            return ERROR;
        } else if ("none".equals(value)) {
            return NONE;
        }
        try {
            int number = Integer.parseInt(value);
            if (number >= DEBUG && number <= NONE) {
                return number;
            }
        } catch (NumberFormatException e) {
            // not a digit string
        }
        return ERROR;
    }
}
