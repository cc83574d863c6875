package com.base.common.web.listener.impl;

import com.base.common.web.UrlUtils;
import com.base.common.web.listener.CwCommandListener;

import org.json.JSONObject;

public abstract class CwCommandDispatcher implements CwCommandListener {

    @Override
    public void dispatch(String data) {
        try {
            String body = UrlUtils.INSTANCE.getValueAfter(data, "xbj_cw_cmd://");
            // Only an empty body returns early, with no hook called.
            if (body != null && body.length() == 0) {
                return;
            }

            JSONObject jo = new JSONObject(body);
            // getString throws on a missing key, which sends control to the catch and skips
            // onAfterCommand.
            String command = jo.getString("command");
            if (command != null) {
                switch (command) {
                    case "endjump":
                        onEndJump(jo, body);
                        break;
                    case "jump":
                        onJump(jo, body);
                        break;
                    case "layoutSize":
                        onLayoutSize(jo, body);
                        break;
                    // Example: the body {"command":"foo"} matches no case, so only onAfterCommand
                    // runs.
                    default:
                        break;

                }
            }

            onAfterCommand(jo, body);
        } catch (Exception e) {
            // Failures here include malformed JSON and exceptions thrown by any hook, including
            // onAfterCommand.
            e.printStackTrace();
        }
    }

    public abstract void onAfterCommand(JSONObject jo, String data);

    public abstract void onLayoutSize(JSONObject jo, String data);

    public abstract void onJump(JSONObject jo, String data);

    public abstract void onEndJump(JSONObject jo, String data);
}
