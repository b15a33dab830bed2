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
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Fills beans from parsed JSON (Gson maps, or org.json objects): each key sets the field of the
 * same name. Gson reads every number as a Double, so values are coerced to the field's type
 * (int, long, String and their boxes); a list field is filled element by
 * element after its generic type (nested beans from maps), and a bean field from a map.
 */
public class ReflectionUtil {

    /** The beans of map's "datas" list; an empty list when there is none. */
    public static List fillMapByReflect(Class<?> cls, Map map) {
        // A missing map, a missing "datas" or a non-list "datas" gives an empty list.
        List result = new ArrayList();
        Object datas = map == null ? null : map.get("datas");
        if (datas instanceof Collection) {
            for (Object item : (Collection) datas) {
                // Items that cannot become a cls, such as beans whose filling failed, come back
                // null and are left out.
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
        // obj must not be null. fromJson(null) returns null, and the put below would then throw.
        Map map = (Map) fromJson(obj);
        // Replaces the raw "datas" maps with the beans.
        map.put("datas", fillMapByReflect(cls, map));
        return map;
    }

    /** A new cls filled from map. */
    public static Object fillObjectByReflect(Class<?> cls, Map map) {
        try {
            // cls needs a no-argument constructor. setAccessible lets it be private.
            Constructor<?> ctor = cls.getDeclaredConstructor();
            ctor.setAccessible(true);
            Object bean = ctor.newInstance();
            // Only fields declared on cls are filled, not those of its superclasses.
            for (Field f : cls.getDeclaredFields()) {
                int mod = f.getModifiers();
                // Static and final fields are skipped, and so are fields whose name has no key.
                if (Modifier.isStatic(mod) || Modifier.isFinal(mod) || !map.containsKey(f.getName())) {
                    continue;
                }
                Object value = convert(map.get(f.getName()), f.getType(), f.getGenericType());
                // A null value clears a reference field but leaves a primitive at its default,
                // because setting null on a primitive throws.
                if (value != null || !f.getType().isPrimitive()) {
                    f.setAccessible(true);
                    f.set(bean, value);
                }
            }
            return bean;
        } catch (Exception e) {
            // When this is reached through convert, the exception is caught there and the bean
            // becomes null.
            throw new IllegalArgumentException("cannot fill " + cls.getName(), e);
        }
    }

    /** value as type; null when it can't be one. */
    private static Object convert(Object value, Class<?> type, Type generic) {
        if (value == null) {
            return null;
        }
        if (type.isPrimitive()) {
            // int and long get their boxes. Every other primitive is mapped to Boolean.
            type = box(type);
        }
        // Collections are always rebuilt, so the field's element type is applied to each item.
        if (type == Object.class || type.isInstance(value) && !(value instanceof Collection)) {
            return value;
        }
        try {
            if (type == String.class) {
                // A whole Double such as 12.0 becomes "12", not "12.0". 1.5 stays "1.5".
                if (value instanceof Double && ((Double) value) == Math.rint((Double) value)) {
                    return String.valueOf(((Double) value).longValue());
                }
                return String.valueOf(value);
            }
            if (Number.class.isAssignableFrom(type)) {
                Number n = value instanceof Number ? (Number) value : Double.valueOf(String.valueOf(value).trim());
                // Integer keeps intValue, so 3.9 becomes 3. Every other Number type gets a Long.
                // "42" is parsed through Double.
                return type == Integer.class ? (Object) n.intValue() : (Object) n.longValue();
            }
            if (Collection.class.isAssignableFrom(type) && value instanceof Collection) {
                // A raw List field has no ParameterizedType. The cast then throws and the field
                // gets null.
                Class<?> elem = (Class<?>) ((ParameterizedType) generic).getActualTypeArguments()[0];
                List list = new ArrayList();
                for (Object item : (Collection) value) {
                    // An item that cannot be converted stays in the list as null.
                    list.add(convert(item, elem, elem));
                }
                return list;
            }
            if (value instanceof Map) {
                return fillObjectByReflect(type, (Map) value);
            }
        } catch (RuntimeException e) {
            // Parse errors, bad casts and failed nested beans all give null.
            return null;
        }
        // Any other pairing, such as a Map to a String-less primitive or a list to a bean, gives
        // null.
        return null;
    }

    private static Class<?> box(Class<?> type) {
        return type == int.class ? Integer.class : type == long.class ? Long.class : Boolean.class;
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
        // JSONObject.NULL becomes a real null. Numbers keep the type org.json parsed them as.
        return value == JSONObject.NULL ? null : value;
    }
}
