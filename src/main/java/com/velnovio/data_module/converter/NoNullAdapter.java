/*
 * Gson adapter whose read path prunes the JSON tree before binding and whose write path hands off
 * to the wrapped Gson unchanged. deserialize calls dropNulls, which edits the given tree in place
 * and returns that same tree. It then binds the result with the stored Gson instance rather than
 * the context.
 */
package com.velnovio.data_module.converter;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 解析前去掉 JSON 中值为 null 的字段，字段保留实体的默认值
 */
public class NoNullAdapter implements JsonSerializer<Object>, JsonDeserializer<Object> {
    private final Gson gson;

    public NoNullAdapter(Gson gson) {
        this.gson = gson;
    }

    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        return gson.fromJson(dropNulls(json), typeOfT);
    }

    @Override
    public JsonElement serialize(Object src, Type typeOfSrc, JsonSerializationContext context) {
        return gson.toJsonTree(src, typeOfSrc);
    }

    /**
     * Walks objects and arrays recursively. {"a":null,"b":{"c":null},"e":[null,{"f":null}]}
     * becomes {"b":{},"e":[null,{}]}: null members of objects are removed, but null array elements
     * stay.
     */
    private static JsonElement dropNulls(JsonElement json) {
        if (json.isJsonObject()) {
            JsonObject object = json.getAsJsonObject();
            List<String> nullKeys = new ArrayList<>();
            for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
                if (entry.getValue().isJsonNull()) {
                    nullKeys.add(entry.getKey());
                } else {
                    dropNulls(entry.getValue());
                }
            }
            // Keys are collected first and removed after the loop, because removing from the entry
            // set while iterating it throws ConcurrentModificationException.
            for (String key : nullKeys) {
                object.remove(key);
            }
        } else if (json.isJsonArray()) {
            JsonArray array = json.getAsJsonArray();
            for (JsonElement element : array) {
                dropNulls(element);
            }
        }
        return json;
    }
}
