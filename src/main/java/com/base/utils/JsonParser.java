/*
 * Static Gson helpers that share one Gson and one JsonParser instance to convert between JSON
 * text, JSON trees and Java objects.
 */
package com.base.utils;

public class JsonParser {
    public static com.google.gson.Gson gson = new com.google.gson.Gson();
    public static com.google.gson.JsonParser jsonParser = new com.google.gson.JsonParser();

    static public <T> T fromJson(com.google.gson.JsonElement obj, Class<T> clazz) {
        return gson.fromJson(obj, clazz);
    }

    static public <T> T fromJson(String str, Class<T> clazz) {
        return gson.fromJson(str, clazz);
    }

    static public com.google.gson.JsonObject parseJsonObject(String str) {
        // The cast throws ClassCastException when the text parses to an array or a primitive
        // rather than an object.
        return (com.google.gson.JsonObject) jsonParser.parse(str);
    }

    static public String toJson(Object obj) {
        return gson.toJson(obj);
    }



}
