package com.base.common.web.listener.impl;

import com.base.common.web.UrlUtils;
import com.base.common.web.listener.PptCommandListener;

import org.json.JSONObject;

public abstract class PptCommandDispatcher implements PptCommandListener {

    @Override
    public void dispatch(String data) {
        try {
            String body = UrlUtils.INSTANCE.getValueAfter(data, "xbj_ppt://");
            // Only an empty body returns early.
            if (body != null && body.length() == 0) {
                return;
            }

            JSONObject jo = new JSONObject(body);
            // getInt throws when "type" is missing or can't be read as a number, which ends the
            // dispatch in the catch.
            int type = jo.getInt("type");
            switch (type) {
                case 1:
                    handleType1(jo, body);
                    break;
                case 2:
                    handleType2(jo, body);
                    break;
                case 3:
                    handleType3(jo, body);
                    break;
                // Type 4 and every unlisted value, such as 5, 6, 7, 10, 11 or 13, do nothing. The
                // cases after default still match their own values.
                case 4:
                default:
                    break;
                case 8:
                    handleType8(jo, body);
                    break;
                case 9:
                    handleType9(jo, body);
                    break;
                case 12:
                    handleType12(jo, body);
                    break;
                case 14:
                    handleType14(jo, body);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public abstract void handleType9(JSONObject jo, String data);

    public abstract void handleType8(JSONObject jo, String data);

    public abstract void handleType3(JSONObject jo, String data);

    public abstract void handleType2(JSONObject jo, String data);

    public abstract void handleType12(JSONObject jo, String data);

    public abstract void handleType1(JSONObject jo, String data);

    public abstract void handleType14(JSONObject jo, String data);
}
