package com.tormevex.base.util;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Fills beans from parsed JSON (Gson maps, or org.json objects): each key sets the field of the
 * same name. Gson reads every number as a Double, so values are coerced to the field's type
 * (int, long, float, double, boolean, String and their boxes); a list field is filled element by
 * element after its generic type (nested beans from maps), and a bean field from a map.
 */
public class ReflectionUtil {

    /** The beans of map's "datas" list; an empty list when there is none. */
    public static List fillMapByReflect(Class<?> cls, Map map) {
        List result = new ArrayList();
        Object datas = map == null ? null : map.get("datas");
        if (datas instanceof Collection) {
            for (Object item : (Collection) datas) {
                Object bean = convert(item, cls, cls);
                if (bean != null) {
                    result.add(bean);
                }
            }
        }
        return result;
    }

    /** obj as a map whose "datas" holds the beans of its "datas" array. */
    public static Map fillMapByReflect(Class<?> cls, JSONObject obj) {
        Map map = (Map) fromJson(obj);
        map.put("datas", fillMapByReflect(cls, map));
        return map;
    }

    /** A new cls filled from map. */
    public static Object fillObjectByReflect(Class<?> cls, Map map) {
        try {
            Constructor<?> ctor = cls.getDeclaredConstructor();
            ctor.setAccessible(true);
            Object bean = ctor.newInstance();
            for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    int mod = f.getModifiers();
                    if (Modifier.isStatic(mod) || Modifier.isFinal(mod) || !map.containsKey(f.getName())) {
                        continue;
                    }
                    Object value = convert(map.get(f.getName()), f.getType(), f.getGenericType());
                    if (value != null || !f.getType().isPrimitive()) {
                        f.setAccessible(true);
                        f.set(bean, value);
                    }
                }
            }
            return bean;
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot fill " + cls.getName(), e);
        }
    }

    /** value as type; null when it can't be one. */
    private static Object convert(Object value, Class<?> type, Type generic) {
        if (value == null) {
            return null;
        }
        if (type.isPrimitive()) {
            type = box(type);
        }
        if (type == Object.class || type.isInstance(value) && !(value instanceof Collection)) {
            return value;
        }
        try {
            if (type == String.class) {
                if (value instanceof Double && ((Double) value) == Math.rint((Double) value)) {
                    return String.valueOf(((Double) value).longValue());
                }
                return String.valueOf(value);
            }
            if (Number.class.isAssignableFrom(type)) {
                Number n = value instanceof Number ? (Number) value
                        : value instanceof Boolean ? (Integer) (((Boolean) value) ? 1 : 0)
                        : Double.valueOf(String.valueOf(value).trim());
                if (type == Integer.class) return n.intValue();
                if (type == Long.class) return n.longValue();
                if (type == Float.class) return n.floatValue();
                if (type == Double.class) return n.doubleValue();
                if (type == Short.class) return n.shortValue();
                if (type == Byte.class) return n.byteValue();
                return null;
            }
            if (type == Boolean.class) {
                if (value instanceof Number) return ((Number) value).doubleValue() != 0;
                String s = String.valueOf(value).trim();
                return "true".equalsIgnoreCase(s) || "1".equals(s);
            }
            if (type == Date.class && value instanceof Number) {
                return new Date(((Number) value).longValue());
            }
            if (Collection.class.isAssignableFrom(type) && value instanceof Collection) {
                Class<?> elem = Object.class;
                if (generic instanceof ParameterizedType) {
                    Type arg = ((ParameterizedType) generic).getActualTypeArguments()[0];
                    if (arg instanceof Class) {
                        elem = (Class<?>) arg;
                    } else if (arg instanceof ParameterizedType) {
                        elem = (Class<?>) ((ParameterizedType) arg).getRawType();
                    }
                }
                List list = new ArrayList();
                for (Object item : (Collection) value) {
                    Object v = elem == Object.class ? item : convert(item, elem, elem);
                    if (v != null || item == null) {
                        list.add(v);
                    }
                }
                return type.isInstance(list) ? list : null;
            }
            if (value instanceof Map && !type.isInterface() && !Modifier.isAbstract(type.getModifiers())) {
                return fillObjectByReflect(type, (Map) value);
            }
        } catch (RuntimeException e) {
            return null;
        }
        return null;
    }

    private static Class<?> box(Class<?> type) {
        if (type == int.class) return Integer.class;
        if (type == long.class) return Long.class;
        if (type == boolean.class) return Boolean.class;
        if (type == float.class) return Float.class;
        if (type == double.class) return Double.class;
        if (type == short.class) return Short.class;
        if (type == byte.class) return Byte.class;
        return Character.class;
    }

    /** An org.json value as maps, lists and plain values. */
    private static Object fromJson(Object value) {
        if (value instanceof JSONObject) {
            JSONObject obj = (JSONObject) value;
            Map map = new HashMap();
            for (Iterator<String> it = obj.keys(); it.hasNext(); ) {
                String key = it.next();
                map.put(key, fromJson(obj.opt(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List list = new ArrayList();
            for (int i = 0; i < array.length(); i++) {
                list.add(fromJson(array.opt(i)));
            }
            return list;
        }
        return value == JSONObject.NULL ? null : value;
    }
}
