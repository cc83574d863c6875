package com.base.common.web.listener.impl;

import org.json.JSONObject;

public class DefaultCwCommandDispatcher extends CwCommandDispatcher {

    /**
     * Sees each command URL before it is handled, which tells the page talks the courseware
     * command protocol.
     */
    public void onAttach(String url) {
    }

    @Override
    public void dispatch(String data) {
        onAttach(data);
        super.dispatch(data);
    }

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
