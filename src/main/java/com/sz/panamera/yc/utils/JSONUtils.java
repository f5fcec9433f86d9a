/*
 * Parses JSON text with JSONTokener and recursively turns the org.json tree into plain HashMap and
 * ArrayList values, so callers only work with standard collections.
 */
package com.sz.panamera.yc.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * JSON to plain Java: objects become HashMap<String, Object>, arrays ArrayList<Object>, JSON null
 * becomes null; strings, booleans and numbers (Integer, Long or Double) stay as parsed.
 */
public class JSONUtils {

    public static Object parseJsonResponse(String json) throws JSONException {
        // nextValue reads only the first value in the text. A top-level string or number comes
        // back as itself, not wrapped in a collection.
        return convert(new JSONTokener(json).nextValue());
    }

    private static Object convert(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            JSONObject obj = (JSONObject) value;
            HashMap<String, Object> map = new HashMap<String, Object>();
            Iterator<String> keys = obj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Each value is converted recursively, so arrays inside objects and objects inside
                // arrays come out as plain collections too.
                map.put(key, convert(obj.get(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            ArrayList<Object> list = new ArrayList<Object>();
            for (int i = 0; i < array.length(); i++) {
                list.add(convert(array.get(i)));
            }
            return list;
        }
        // JSONObject.NULL is a sentinel object, not null. Replacing it lets callers test absent
        // and null values the same way.
        return value == JSONObject.NULL ? null : value;
    }
}
