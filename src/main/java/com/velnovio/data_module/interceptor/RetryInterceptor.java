/*
 * Retries a request whose response is not successful, up to the count given in its TRY_COUNT
 * header. Without the header, or with a value that does not parse as an integer, the request is
 * sent once.
 */
package com.velnovio.data_module.interceptor;

import android.text.TextUtils;

import com.velnovio.proxy.AppConfig;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class RetryInterceptor implements Interceptor {

    /**
     * These instance fields are shared by every call through this interceptor; intercept keeps
     * its own counters for each call.
     */
    private int retryCount = 0;
    public int maxRetryCount;
    String tag = this.getClass().getSimpleName();

    public static String retryCountKey = "TRY_COUNT";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        int retryCount = 0, maxRetryCount = 0;
        // The TRY_COUNT header is read here but not removed, so it is still sent with the request.
        String retryCountStr = request.headers().get(retryCountKey);

        if (!TextUtils.isEmpty(retryCountStr)) {
            try {
                // A header value of 2 allows at most three attempts: the first send plus two
                // retries. Zero or a negative value means no retry.
                maxRetryCount = Integer.valueOf(retryCountStr);
                retryCount = 0;
            } catch (Exception e) {
                maxRetryCount = retryCount = 0;
                e.printStackTrace();
            }
        } else {
            maxRetryCount = retryCount = 0;
        }

        Response response = chain.proceed(request);
        // isSuccessful means a 2xx code. An IOException from proceed leaves the loop and
        // propagates, so network failures are not retried here.
        while (!response.isSuccessful() && retryCount < maxRetryCount) {
            retryCount++;
            AppConfig.getLogSink().debug(tag, "retry num:" + retryCount + "url:" + request.url());
            // The failed response is closed before being replaced.
            response.close();
            response = chain.proceed(request);
        }
        return response;
    }

}
