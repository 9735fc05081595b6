// Stand-in for the VK API client: maps VK JSON objects to the public fields of the model classes and back.
package com.perm.kate.api;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

final class Json {
    /** Text fields that the app tests for null (a hidden birth date, a message without a service action, a video without that quality, a topic of the community itself, ...): they stay null when missing. */
    static final java.util.Set<String> NULLABLE = new java.util.HashSet<String>(java.util.Arrays.asList("birthdate", "action", "mp4_240", "mp4_360", "mp4_480", "mp4_720", "external",
            "relation_partner_first_name", "reply_to_user_name", "image_url", "small_image_url", "thumb_src", "user_first_name", "user_last_name"));

    static <T> T fill(T o, JSONObject j) {
        if (j == null) return o;
        for (Field f : o.getClass().getFields()) {
            if (Modifier.isStatic(f.getModifiers())) continue;
            if (!j.has(f.getName()) || j.isNull(f.getName())) {
                // as VK's parsers read text with optString: a missing text field is empty, but for those that the app tests for null
                try { if (f.getType() == String.class && f.get(o) == null && !NULLABLE.contains(f.getName())) f.set(o, ""); } catch (Exception e) { }
                continue;
            }
            try { f.set(o, value(f.getType(), f.getGenericType(), j.get(f.getName()))); } catch (Exception e) { }
        }
        return o;
    }

    static <T> T parse(Class<T> c, JSONObject j) {
        if (j == null) return null;
        try { return fill(c.newInstance(), j); } catch (Exception e) { throw new RuntimeException(e); }
    }

    static <T> ArrayList<T> list(Class<T> c, JSONArray a) {
        ArrayList<T> r = new ArrayList<T>();
        try { for (int i = 0; a != null && i < a.length(); i++) r.add((T) value(c, c, a.opt(i))); } catch (Exception e) { throw new RuntimeException(e); }
        return r;
    }

    static <T> ArrayList<T> list(Class<T> c, List<JSONObject> a) {
        ArrayList<T> r = new ArrayList<T>();
        for (JSONObject o : a) r.add(parse(c, o));
        return r;
    }

    static Object value(Class<?> t, java.lang.reflect.Type g, Object v) throws Exception {
        if (v == null || v == JSONObject.NULL) return null;
        if (t == Object.class && v instanceof Number) return ((Number) v).longValue();
        if (t == Object.class && v instanceof JSONArray) return list(Object.class, (JSONArray) v);
        if (t == long.class || t == Long.class) return v instanceof Number ? ((Number) v).longValue() : Long.parseLong(v.toString());
        if (t == int.class || t == Integer.class) return v instanceof Number ? ((Number) v).intValue() : Integer.parseInt(v.toString());
        if (t == boolean.class || t == Boolean.class) return v instanceof Number ? ((Number) v).intValue() != 0 : Boolean.valueOf(v.toString());
        if (t == String.class || t == CharSequence.class) return v.toString();
        if (t == ArrayList.class) {
            java.lang.reflect.Type e = g instanceof ParameterizedType ? ((ParameterizedType) g).getActualTypeArguments()[0] : Object.class;
            return list(e instanceof Class ? (Class) e : Object.class, (JSONArray) v);
        }
        if (v instanceof JSONObject) {
            JSONObject o = (JSONObject) v;
            Class<?> c = o.has("_class") ? Class.forName(Json.class.getPackage().getName() + "." + o.getString("_class")) : t;
            return c == Object.class ? o : parse(c, o);
        }
        return v;
    }

    static JSONObject json(Object o) {
        JSONObject j = new JSONObject();
        try {
            for (Field f : o.getClass().getFields()) {
                if (Modifier.isStatic(f.getModifiers())) continue;
                Object v = f.get(o);
                if (v != null) j.put(f.getName(), toJson(v));
            }
            if (o.getClass().getPackage() == Json.class.getPackage()) j.put("_class", o.getClass().getSimpleName());
        } catch (Exception e) { throw new RuntimeException(e); }
        return j;
    }

    static Object toJson(Object v) {
        if (v instanceof Number || v instanceof Boolean || v instanceof String || v instanceof JSONObject || v instanceof JSONArray) return v;
        if (v instanceof CharSequence) return v.toString();
        if (v instanceof List) { JSONArray a = new JSONArray(); for (Object x : (List) v) a.put(x == null ? JSONObject.NULL : toJson(x)); return a; }
        if (v.getClass().getName().startsWith("android")) return null;
        return json(v);
    }
}
