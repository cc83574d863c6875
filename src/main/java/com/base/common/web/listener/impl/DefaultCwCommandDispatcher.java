package com.base.common.web.listener.impl;

import org.json.JSONObject;

public class DefaultCwCommandDispatcher extends CwCommandDispatcher {

    @Override
    public void onEndJump(JSONObject jo, String data) {

    }

    @Override
    public void onJump(JSONObject jo, String data) {

    }

    @Override
    public void onLayoutSize(JSONObject jo, String data) {

    }

    @Override
    public void onAfterCommand(JSONObject jo, String data) {

    }
}
