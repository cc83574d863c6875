/*
 * A command run with an Android context and a parsed JSON body.
 */
package com.base.common.web.cmd;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public interface WebCommand {
    void execute(Context context, JSONObject body) throws JSONException;
}
