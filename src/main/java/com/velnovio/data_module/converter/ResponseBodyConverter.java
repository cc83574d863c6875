/*
 * Turns a response body into a value. The whole body is read as a string and parsed by the chosen
 * type adapter, and the body is closed afterwards whether parsing succeeds or throws.
 */
package com.velnovio.data_module.converter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;

final class ResponseBodyConverter<T> implements Converter<ResponseBody, T> {
  private final Gson gson;
  private final TypeAdapter<T> adapter;
  private final Type type;

  ResponseBodyConverter(Gson gson, TypeAdapter<T> adapter, Type type) {
    this.gson = gson;
    this.adapter = adapter;
    this.type = type;
  }

  @Override public T convert(ResponseBody value) throws IOException {
    // string() loads the entire body into memory at once, decoding it by the charset in its
    // content type.
    JsonReader jsonReader = new JsonReader(new StringReader(value.string()));
    try {
      // Lenient mode lets the reader accept input that strict JSON rejects, such as unquoted names
      // or single-quoted strings.
      jsonReader.setLenient(true);
      return adapter.read(jsonReader);
    } finally {
      value.close();
    }
  }
}
