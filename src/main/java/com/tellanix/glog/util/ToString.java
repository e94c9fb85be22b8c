package com.tellanix.glog.util;

import android.content.Context;

import com.tellanix.glog.Kv;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;

/**
 * Text forms of records. A record is one JSON object on one line: its keys in the order given,
 * numbers as JSON numbers, null values as JSON null. A key given twice keeps its first place and
 * its last value.
 */
public class ToString {

    public static String of(List<Kv> first, List<Kv> second) {
        JSONObject json = new JSONObject();
        put(json, first);
        put(json, second);
        return json.toString();
    }

    public static String of(List<Kv> kvs) {
        JSONObject json = new JSONObject();
        put(json, kvs);
        return json.toString();
    }

    /**
     * The full stack trace, causes included, as printStackTrace writes it.
     */
    public static String of(Throwable throwable) {
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        throwable.printStackTrace(printWriter);
        printWriter.flush();
        return writer.toString();
    }

    /**
     * A JSON object of the instance fields of the object's class and its superclasses
     * (Context fields left out).
     */
    public static String of(Object object) {
        JSONObject json = new JSONObject();
        if (object == null) {
            return json.toString();
        }
        for (Class<?> c = object.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()
                        || Context.class.isAssignableFrom(field.getType())) {
                    continue;
                }
                if (json.has(field.getName())) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    Object value = field.get(object);
                    if (value != object) {
                        json.put(field.getName(), toJsonValue(value));
                    }
                } catch (IllegalAccessException ignored) {
                } catch (JSONException ignored) {
                }
            }
        }
        return json.toString();
    }

    private static void put(JSONObject json, List<Kv> kvs) {
        if (kvs == null) {
            return;
        }
        for (Kv kv : kvs) {
            if (kv == null || kv.getKey() == null) {
                continue;
            }
            try {
                json.put(kv.getKey(), toJsonValue(kv.getValue()));
            } catch (JSONException ignored) {
                // Only non-finite doubles are refused.
            }
        }
    }

    private static Object toJsonValue(Object value) {
        if (value == null) {
            return JSONObject.NULL;
        }
        if (value instanceof String || value instanceof Number || value instanceof Boolean) {
            return value;
        }
        return String.valueOf(value);
    }
}
