/*
 * An OkHttp interceptor that copies a fixed set of header values from ExtraStore.getPending() onto
 * each outgoing request. When the body is a FormBody, it also rewrites the body as JSON. Form
 * values carrying a type marker are converted to Integer, Long or Boolean before storing, and
 * appendJsonValue gathers repeated typed names into a JSON array. Requests with any other body, or
 * with none, keep their body and only gain the headers.
 */
package com.velnovio.data_module.interceptor;

import com.velnovio.proxy.AppConfig;
import com.velnovio.proxy.ExtraStore;

import java.io.IOException;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HeaderJsonInterceptor implements Interceptor {


    /**
     * Adds a value under a key without losing earlier values. The first value is stored plainly,
     * the second turns the entry into the array [first, second], and later ones are appended. For
     * example, a=1, a=2, a=3 ends as "a":[1,2,3].
     */
    private void appendJsonValue(JSONObject json, String key, Object value) throws JSONException {
        if (json.has(key)) {
            Object previousValue = json.opt(key);
            if (previousValue instanceof JSONArray) {
                ((JSONArray) previousValue).put(value);
            } else {
                JSONArray jsonArray = new JSONArray();
                jsonArray.put(previousValue);
                jsonArray.put(value);
                json.put(key, jsonArray);
            }
        } else {
            json.put(key, value);
        }
    }


    @Override
    public Response intercept(Chain chain) throws IOException {
        //重组header，增加token、sign


        ExtraStore extraStore = AppConfig.getService(ExtraStore.class);
        // The pending values are read again on every request, so the headers reflect them at send
        // time. addHeader appends rather than replaces, and each looked-up value must be non-null
        // because OkHttp rejects null header values.
        Map<String, String> extra = extraStore.getPending();
        Request.Builder requestBuilder = chain.request().newBuilder()
                .addHeader("ci-uid", extra.get("ci-uid"))
                .addHeader("ci-token", extra.get("ci-token"))
                .addHeader("ci-orgid", extra.get("ci-orgid"))
                .addHeader("ci-appid", extra.get("ci-appid"))
                .addHeader("ci-type", extra.get("ci-type"))
                .addHeader("ci-version", extra.get("ci-version"))
                .addHeader("ci-nettype", extra.get("ci-nettype"))
                .addHeader("ci-brand", extra.get("ci-brand"))
                .addHeader("android-channel", extra.get("android-channel"))
                .addHeader("ci-sysver", extra.get("ci-sysver"))
                .addHeader("ci-courseid", extra.get("ci-courseid"))
                .addHeader("ci-model", extra.get("ci-model"))
                .addHeader("ci-aecmns", extra.get("ci-aecmns"))
                .addHeader("ci-strokemode", extra.get("ci-strokemode"))
                .addHeader("ci-ts", extra.get("ci-ts"))
                .addHeader("ci-sign", extra.get("ci-sign"));

        // Only a FormBody is converted; any other body type passes through untouched.
        RequestBody body = chain.request().body();
        if (body instanceof FormBody) {
            FormBody formBody = (FormBody) body;
            JSONObject jsonBody = new JSONObject();
            // Fields are walked in form order, so repeated names keep their order in the resulting
            // array.
            for (int i = 0; i < formBody.size(); i++) {
                String value = formBody.value(i);
                // A typed value is written as "<value>_@%p%x%x%@_<class name>"
                if (value.contains("_@%p%x%x%@_")) {
                    // values[0] holds the raw value and values[1] the class name. If nothing
                    // follows the marker, split leaves a single element, values[1] throws, and the
                    // catch below logs it like a failed class lookup.
                    String[] values = value.split("_@%p%x%x%@_");
                    Class cls = null;
                    try {
                        cls = Class.forName(values[1]);
                    } catch (Exception e) {
                        AppConfig.getLogSink().logException(
                                HeaderJsonInterceptor.class.getName(),
                                e.getMessage() + "value:" + value,
                                e);
                    }
                    // If the class could not be resolved, this field is left out of the JSON body
                    // entirely.
                    if (cls != null) {
                        try {
                            // For example, "42_@%p%x%x%@_java.lang.Integer" becomes the number 42.
                            // A non-numeric value makes Integer.valueOf or Long.valueOf throw
                            // NumberFormatException, which is not a JSONException and so
                            // propagates out of intercept. Boolean.valueOf never throws and turns
                            // anything but "true" (ignoring case) into false.
                            if (cls == Integer.class) {
                                appendJsonValue(jsonBody, formBody.name(i), Integer.valueOf(values[0]));
                            } else if (cls == Long.class) {
                                appendJsonValue(jsonBody, formBody.name(i), Long.valueOf(values[0]));
                            } else if (cls == Boolean.class) {
                                appendJsonValue(jsonBody, formBody.name(i), Boolean.valueOf(values[0]));
                            } else {
                                // Any other class stores the full original string, including the
                                // marker and class name, not just values[0].
                                appendJsonValue(jsonBody, formBody.name(i), formBody.value(i));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    try {
                        // Untyped values use put rather than appendJsonValue, so a repeated
                        // untyped name keeps only its last value.
                        jsonBody.put(formBody.name(i), formBody.value(i));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // The body is rebuilt from jsonBody.toString() as UTF-8 JSON. The original HTTP method
            // is kept so the request is sent the same way.
            RequestBody requestBody = RequestBody.create(MediaType.get("application/json; charset=UTF-8"), jsonBody.toString());
            requestBuilder.method(chain.request().method(), requestBody);
        }
        // The headers are added whether or not the body was rewritten.
        return chain.proceed(requestBuilder.build());
    }

}
