package com.tellanix.glog;

/**
 * One key/value pair of a record. The value keeps its type (String, Integer, Long...), so numbers
 * are written as JSON numbers by ToString.
 */
public class Kv {
    private final String key;
    private final Object value;

    public Kv(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }

    @Override
    public String toString() {
        return key + "=" + value;
    }
}
