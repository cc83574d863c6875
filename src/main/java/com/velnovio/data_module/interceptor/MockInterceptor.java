/*
 * When AppConfig allows mocking and the is_mock setting is true, requests whose path is in
 * mockRoutes are redirected to the base URL stored for that path, keeping the path and query.
 * Otherwise every request passes through unchanged.
 */
package com.velnovio.data_module.interceptor;

import android.util.Log;

import com.velnovio.proxy.AppConfig;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class MockInterceptor implements Interceptor {


    /**
     * This settings key is read on every call with a default of false, so mocking can be switched
     * on or off at run time without rebuilding the interceptor.
     */
    public static String mockFlagKey = "is_mock";

    public Map<String, String> mockRoutes;


    public MockInterceptor() {
        // Every route maps to the same base URL, which is read once when the interceptor is
        // constructed.
        mockRoutes = new HashMap<>();
        mockRoutes.put("client/upgrade/check", AppConfig.getDocumentMeta().getBaseUrl());
        mockRoutes.put("netdisk/search", AppConfig.getDocumentMeta().getBaseUrl());
        mockRoutes.put("user/permission/info", AppConfig.getDocumentMeta().getBaseUrl());
        mockRoutes.put("course/room/check", AppConfig.getDocumentMeta().getBaseUrl());
        mockRoutes.put("course/room/connect", AppConfig.getDocumentMeta().getBaseUrl());
    }


    @Override
    public Response intercept(Chain chain) throws IOException {
        if (AppConfig.isMockAllowed()) {
            return interceptMock(chain);
        } else {
            return chain.proceed(chain.request());
        }
    }


    public Response interceptMock(Chain chain) throws IOException {
        boolean isMocking = AppConfig.getSettingsStore().getBoolean(mockFlagKey, false);
        if (!isMocking) {
            return chain.proceed(chain.request());
        } else {
            Request request = chain.request();
            String path = request.url().url().getPath();
            String tempPath = path;
            // The literal is a backslash followed by a slash, which a URL path does not start
            // with, so in practice the leading slash is dropped. /netdisk/search becomes
            // netdisk/search and can then match the map keys.
            if (!tempPath.startsWith("\\/")) {
                tempPath = tempPath.substring(1);
            }
            if (mockRoutes.containsKey(tempPath)) {
                String url = mockRoutes.get(tempPath);
                // The base URL and path are joined directly, so the base must end with "/" for the
                // result to form a valid path. A base that does not start with http is logged but
                // not applied.
                if (url.startsWith("http") || url.startsWith("https")) {
                    request = request.newBuilder().url(url + tempPath + (request.url().encodedQuery() != null ? "?" + request.url().encodedQuery() : "")).build();
                }
                Log.i("ApiMockInterceptor", "mock path :" + tempPath + " to url : " + request.url().url().toString());
            }
            return chain.proceed(request);
        }

    }


}
