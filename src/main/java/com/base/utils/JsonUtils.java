/*
 * Deserialises a JSON string into the given class through one shared Gson.
 */
package com.base.utils;

public class JsonUtils {
    static com.google.gson.Gson gson = new com.google.gson.Gson();

    public static <T> T fromJson(String str, Class<T> clazz) {
        return gson.fromJson(str, clazz);
    }

}
