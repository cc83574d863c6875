package com.velnovio.data_module.converter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.bind.TreeTypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Objects;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * A {@linkplain Converter.Factory converter factory} which uses Gson for converting request and
 * response bodies.
 *
 * <p>Because Gson is so flexible in the types it supports, this converter assumes that it can handle
 * all types. If you are mixing JSON serialization with something else (such as protocol buffers),
 * you must {@linkplain Retrofit.Builder#addConverterFactory(Converter.Factory) add this
 * converter factory} last in order for it to work.
 */
public class CustomGsonConverterFactory extends Converter.Factory {
    /**
     * One shared Gson backs the NoNullAdapter and both deserializers, so adapters registered on
     * the built instance do not reach them.
     */
    static Gson defaultGson;

    static {
        defaultGson = new Gson();
    }

    private final Gson gson;

    private CustomGsonConverterFactory(Gson gson) {
        this.gson = gson;
    }


    public static CustomGsonConverterFactory createDefault() {
        // The factory registered below is consulted for every type, so any adapter registered
        // later on this builder is not used.
        final NoNullAdapter noNullAdapter = new NoNullAdapter(defaultGson);
        // every type is handled through the NoNullAdapter backed by the default Gson
        return fromGson(new GsonBuilder()
                .registerTypeAdapterFactory(new TypeAdapterFactory() {
                    @Override
                    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
                        // Resolves against defaultGson rather than the gson passed in, so nested
                        // lookups skip this factory and do not recurse.
                        return TreeTypeAdapter.newFactory(type, noNullAdapter).create(defaultGson, type);
                    }
                })
                .create());
    }

    /**
     * Create an instance using {@code gson} for conversion.
     */
    public static CustomGsonConverterFactory fromGson(Gson gson) {
        // Fails fast at creation instead of at the first conversion.
        return new CustomGsonConverterFactory(Objects.requireNonNull(gson, "gson == null"));
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(
            Type type,
            Annotation[] parameterAnnotations,
            Annotation[] methodAnnotations,
            Retrofit retrofit) {
        // The adapter is looked up once per call here and reused for every body that converter
        // writes.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new RequestBodyConverter<>(gson, adapter);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(
            Type type, Annotation[] annotations, Retrofit retrofit) {
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new ResponseBodyConverter<>(gson, adapter, type);
    }

    @Override
    public Converter<?, String> stringConverter(Type type,
                                        Annotation[] annotations, Retrofit retrofit) {
        return new Converter<Object, String>() {
            @Override
            public String convert(Object value) {
                // Strings go through as they are, so a string and a non-string with the same text
                // are told apart only by the marker suffix.
                if (value instanceof String) {
                    return value.toString();
                }

                // non-string values carry their class name after a marker
                return value.toString() + "_@%p%x%x%@_" + value.getClass().getName();
            }
        };
    }


    public static class ListAdapter implements JsonDeserializer {
        @Override
        public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            // Compares the serialized text, so only an object with no members matches; an empty
            // array goes through the normal parse.
            if (json.toString().equals("{}")) {
                // an empty object becomes an empty list
                return new ArrayList();
            } else {
                // normal parse
                return defaultGson.fromJson(json, typeOfT);
            }
        }
    }

    private static class BaseEntityAdapter implements JsonDeserializer {

        @Override
        public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            // Turns an empty object into null instead of an instance whose fields are all
            // defaults.
            if (json.toString().equals("{}")) {
                // an empty object becomes null
                return null;
            } else {
                // normal parse
                return defaultGson.fromJson(json, typeOfT);
            }
        }
    }
}
