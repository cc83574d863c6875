/*
 * Holds a server reply: a result code that stays -1 until set, a message, and the data as both raw
 * JSON text and a parsed JSONObject. setJsonData keeps the text and parses it, while setData
 * replaces only the parsed object.
 */
package com.velnovio.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.Since;
import com.velnovio.proxy.AppConfig;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class BaseResponse {
    private int code = -1;
    /**
     * Gson skips this field when its builder's version is set below 999.
     */
    @Since(999.0)
    private JSONObject jsonData;
    private String json;
    private String msg;

    public void setJsonData(String json) {
        this.json = json;
        // On bad JSON the text is still kept and the error is logged, while jsonData keeps its
        // previous value, which is null if none was set.
        try {
            this.jsonData = new JSONObject(json);
        } catch (JSONException exception) {
            AppConfig.getLogSink().e("PxxResponseConverter", json);
        }
    }

    public int getCode() {
        return code;
    }

    public JSONObject getData() {
        return jsonData;
    }

    public String getJson() {
        return json;
    }

    public String getMsg() {
        return msg;
    }

    public String getString(String key) throws JSONException {
        return jsonData.getString(key);
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(JSONObject jsonObject) {
        this.jsonData = jsonObject;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
