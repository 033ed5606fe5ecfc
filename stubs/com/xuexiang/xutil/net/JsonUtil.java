package com.xuexiang.xutil.net;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Small working replacement for XUtil's JSON helper (not served): hands on to Gson.
 */
public class JsonUtil {
    private static final Gson gson = new Gson();

    /**
     * Null where the text is not JSON of that class.
     */
    public static <T> T fromJson(String json, Class<T> classOfT) {
        try {
            return gson.fromJson(json, classOfT);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
