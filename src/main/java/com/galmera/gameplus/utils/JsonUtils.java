package com.galmera.gameplus.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * JSON helpers on org.json: a flat map of a reply, models filled by field name, and single values.
 */
public class JsonUtils {

    /**
     * Makes a T with its no-arg constructor and sets each declared field (of T and its
     * superclasses, any visibility, not static or final) whose name is a key of the JSON object.
     * Values are converted to the field's type: String (numbers and booleans as their text, an
     * object or array as its JSON text), int, long, boolean, double, float and their boxes, a
     * List of String, boxes or models from an array, a model from an object. JSON null and values
     * that do not convert leave the field's default. Null for null or unparseable input.
     */
    public static <T> T bindData(String json, Class<T> clazz) {
        if (json == null) {
            return null;
        }
        try {
            return bindObject(new JSONObject(json), clazz);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The top-level keys of the JSON object with String values: numbers and booleans as their
     * text, objects and arrays as their JSON text, JSON null as null. Null when the text is not a
     * JSON object.
     */
    public static Map<String, String> bindDataToModel(String json) {
        if (json == null) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            Map<String, String> map = new HashMap<String, String>();
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = object.get(key);
                map.put(key, value == JSONObject.NULL ? null : String.valueOf(value));
            }
            return map;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * The value of key in the JSON object as text (an object or array as its JSON text). "" when
     * the key is absent or null, or when the text is not a JSON object.
     */
    public static String getValue(String json, String key) {
        if (json == null) {
            return "";
        }
        try {
            Object value = new JSONObject(json).opt(key);
            if (value == null || value == JSONObject.NULL) {
                return "";
            }
            return String.valueOf(value);
        } catch (JSONException e) {
            return "";
        }
    }

    private static <T> T bindObject(JSONObject object, Class<T> clazz) throws Exception {
        T instance = newInstance(clazz);
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers) || field.isSynthetic()) {
                    continue;
                }
                if (!object.has(field.getName())) {
                    continue;
                }
                Object value = convert(object.get(field.getName()), field.getType(), field.getGenericType());
                if (value != null) {
                    field.setAccessible(true);
                    field.set(instance, value);
                }
            }
        }
        return instance;
    }

    private static <T> T newInstance(Class<T> clazz) throws Exception {
        java.lang.reflect.Constructor<T> constructor = clazz.getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }

    /**
     * Converts a JSON value to the given type, or null when it is JSON null or does not convert.
     */
    private static Object convert(Object value, Class<?> type, Type genericType) {
        if (value == null || value == JSONObject.NULL) {
            return null;
        }
        try {
            if (type == String.class) {
                return String.valueOf(value);
            } else if (type == int.class || type == Integer.class) {
                return value instanceof Number ? ((Number) value).intValue() : Integer.valueOf(Integer.parseInt(String.valueOf(value).trim()));
            } else if (type == long.class || type == Long.class) {
                return value instanceof Number ? ((Number) value).longValue() : Long.valueOf(Long.parseLong(String.valueOf(value).trim()));
            } else if (type == double.class || type == Double.class) {
                return value instanceof Number ? ((Number) value).doubleValue() : Double.valueOf(Double.parseDouble(String.valueOf(value).trim()));
            } else if (type == float.class || type == Float.class) {
                return value instanceof Number ? ((Number) value).floatValue() : Float.valueOf(Float.parseFloat(String.valueOf(value).trim()));
            } else if (type == boolean.class || type == Boolean.class) {
                return toBoolean(value);
            } else if (List.class.isAssignableFrom(type)) {
                if (!(value instanceof JSONArray)) {
                    return null;
                }
                Class<?> elementType = String.class;
                if (genericType instanceof ParameterizedType) {
                    Type[] args = ((ParameterizedType) genericType).getActualTypeArguments();
                    if (args.length == 1 && args[0] instanceof Class) {
                        elementType = (Class<?>) args[0];
                    }
                }
                JSONArray array = (JSONArray) value;
                List<Object> list = new ArrayList<Object>();
                for (int i = 0; i < array.length(); i++) {
                    Object item = array.get(i);
                    list.add(item == JSONObject.NULL ? null : convert(item, elementType, elementType));
                }
                return list;
            } else if (value instanceof JSONObject && !type.isPrimitive() && !type.isInterface()) {
                return bindObject((JSONObject) value, type);
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    private static Boolean toBoolean(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue() != 0;
        }
        String text = String.valueOf(value).trim();
        if ("true".equalsIgnoreCase(text) || "1".equals(text)) {
            return Boolean.TRUE;
        }
        if ("false".equalsIgnoreCase(text) || "0".equals(text)) {
            return Boolean.FALSE;
        }
        return null;
    }
}
