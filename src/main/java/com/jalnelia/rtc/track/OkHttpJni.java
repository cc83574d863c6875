/*
 * Posts JSON payloads with an OkHttpClient taken from BaseRetrofitClient.getJniClient. request
 * reports success as 1 and everything else as 0. @Keep keeps the class and its members from being
 * renamed or stripped by shrinking.
 */
package com.jalnelia.rtc.track;

import android.util.Log;

import androidx.annotation.Keep;

import com.velnovio.data_module.BaseRetrofitClient;
import com.velnovio.proxy.AppConfig;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class OkHttpJni {
    OkHttpClient client;

    public OkHttpJni() {

        BaseRetrofitClient retrofitClient = new BaseRetrofitClient();
        client = retrofitClient.getJniClient();
    }

    public void addHeader(String json) {

    }

    /**
     * Returns 1 only for HTTP 200 with a JSON body whose code is 0. Other statuses, a nonzero or
     * missing code, I/O errors and unparsable bodies all give 0. execute blocks the calling thread
     * until the response arrives.
     */
    public int request(String url, String json) {
        if (AppConfig.isLogEnabled()) {
            Log.i("OkHttpJni", json);
        }
        Request request = new Request.Builder().url(url).
                addHeader("Content-Type", "application/json").
                post(RequestBody.create(MediaType.get("application/json; charset=UTF-8"), json)).
                build();
        try {
            Response response = client.newCall(request).execute();
            if (response.code() == 200) {
                JSONObject resp = new JSONObject(response.body().string());
                if (resp.getInt("code") == 0) {
                    return 1;
                }
            } else {
                response.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public void test() {
        Log.e("OkHttpJni", "  test ========");
    }

}
