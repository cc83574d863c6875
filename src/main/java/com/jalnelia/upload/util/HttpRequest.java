/*
 * Sends one blocking GET or POST over HttpURLConnection, attaching every stored extra header, and
 * returns the HTTP status code. It returns -1 for an unsupported method, a malformed URL or any
 * exception during the exchange. The response body is read fully and decoded as UTF-8 into
 * http_body: for status 400 and above it comes from the error stream, otherwise from the input
 * stream. Headers are set beforehand through setExt_headers and stay on the instance across
 * requests. http_body is reset at the start of each call, so after a call it holds only that
 * call's response.
 */
package com.jalnelia.upload.util;

import android.text.TextUtils;

import com.velnovio.base.log.DebugLog;
import com.velnovio.base.utils.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class HttpRequest {

    public static final String TAG = "HttpRequest";
    /**
     * ConcurrentHashMap iteration does not throw if the map changes during a request. It rejects
     * null keys and values, so putAll with a null entry throws.
     */
    private Map<String, String> ext_headers = new ConcurrentHashMap<>();
    private String http_body;     //响应的http body

    //同步发送请求(get和post), 返回http状态码, 失败返回-1
    public int sendRequest(String method, String spec, byte[] content) {
        Logger.INFO("method=" + method + ",spec=" + spec);
        // Cleared first, so a rejected call or a response without a body leaves an empty string
        // rather than the previous body.
        http_body = "";
        // equals is case-sensitive, so "post" or "get" returns -1 before any connection is opened.
        if (!method.equals(UploadConstants.REQUEST_METHOD_GET) && !method.equals(UploadConstants.REQUEST_METHOD_POST)) {
            Logger.ERROR(String.format(Locale.US, "invalid http method=%s", method));
            return -1;
        }
        URL url;
        try {
            url = new URL(spec);
        } catch (MalformedURLException e) {
            Logger.ERROR("catch url exception: " + e.getMessage());
            return -1;
        }
        HttpURLConnection request = null;
        try {
            request = (HttpURLConnection) url.openConnection();
            //设置 连接超时、读取超时的时间
            request.setConnectTimeout(5000);//网络超时毫秒数
            request.setReadTimeout(5000);
            request.setRequestMethod(method);
            //设置请求的头部(携带鉴权信息)
            for (Map.Entry<String, String> me : ext_headers.entrySet()) {
                String key = me.getKey();
                String value;
                // A value containing Chinese characters is URL-encoded, and x-key-encode:
                // url-encode is added so the receiver can decode it. Several such values just set
                // that same header again.
                if (StringUtils.containsChinese(me.getValue())) {
                    value = StringUtils.urlEncode(me.getValue());
                    Logger.INFO("me.getValue():" + me.getValue() + "encode-value=" + value);
                    request.setRequestProperty(UploadConstants.KEY_X_KEY_ENCODE, UploadConstants.VALUE_URL_ENCODE);
                } else {
                    value = me.getValue();
                }
                request.setRequestProperty(key, value);
            }

            // Only logs when the file type header is "5" and the MD5 header is missing or empty.
            // The request still proceeds.
            if ("5".equals(ext_headers.get(UploadConstants.KEY_X_KEY_FILE_TYPE))
                    && TextUtils.isEmpty(ext_headers.get(UploadConstants.KEY_X_KEY_FILE_MD5))) {
                DebugLog.errorWithTag(TAG, "md5为空：" + Collections.singletonList(ext_headers).toString());
            }

            //上传文件
            request.setDoInput(true);
            // A GET sends no body, so content is ignored. A POST writes content in one piece, and
            // a null content throws and yields -1.
            if (method.equals(UploadConstants.REQUEST_METHOD_GET)) {
                request.setDoOutput(false);
            } else {
                request.setDoOutput(true);
                OutputStream os = request.getOutputStream();
                try {
                    os.write(content);
                } finally {
                    os.close();
                }
            }
            // getResponseCode performs the exchange and blocks until the status line arrives.
            int http_status = request.getResponseCode();
            InputStream reader;
            //判断 http_status, 获取输入流
            if (http_status >= 400) {
                //服务器返回错误的http状态码
                reader = request.getErrorStream();
            } else {
                reader = request.getInputStream();
            }
            // getErrorStream can return null when the server sent no error body. The status is
            // then returned and http_body stays empty.
            if (reader == null) {
                return http_status;
            }
            ByteArrayOutputStream writer = new ByteArrayOutputStream();
            // The body is copied in 4096-byte chunks until read returns -1.
            byte[] buf = new byte[4096];
            int len;
            try {
                while ((len = reader.read(buf)) != -1) {
                    writer.write(buf, 0, len);
                }
            } finally {
                reader.close();
            }
            //http body内容按utf-8解析
            http_body = new String(writer.toByteArray(), Charset.forName("UTF-8"));
            return http_status;
        } catch (Exception e) {
            Logger.ERROR("catch http request exception: " + e.getMessage());
            // Any exception, including one while reading the body after a status was received,
            // yields -1.
            return -1;
        } finally {
            // Runs on every path after the connection was opened, including the early null-stream
            // return.
            if (request != null) {
                request.disconnect();
            }
        }
    }

    /**
     * 更新扩展http header，提供鉴权信息
     */
    public void setExt_headers(Map<String, String> ext) {
        // A null map is ignored and keeps the previous headers. Otherwise the old set is fully
        // replaced, not merged.
        if (ext == null) {
            return;
        }
        ext_headers.clear();
        ext_headers.putAll(ext);
    }

    /**
     * 获取扩展http header
     */
    public Map<String, String> getExt_headers() {
        // Returns the live map, so changes made through it apply to the next sendRequest.
        return ext_headers;
    }

    /**
     * 获取http回显体(按utf-8解析)
     */
    public String getHttp_body() {
        return http_body;
    }

    public void setHttp_body(String http_body) {
        this.http_body = http_body;
    }
}
