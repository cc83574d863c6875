/*
 * Wraps one GyykAppInit created when this adapter is built and forwards getPriority and attach to
 * it unchanged, so it can be used wherever a LifecycleAppLike is expected.
 */
package com.velnovio.lifecycle.apt.proxy;

import android.content.Context;

import com.velnovio.lifecycle.api.LifecycleAppLike;
import com.lanrivex.res.GyykAppInit;

public class Pxx$$GyykAppInit$$Proxy implements LifecycleAppLike {

    private GyykAppInit appLike;

    public Pxx$$GyykAppInit$$Proxy() {
        this.appLike = new GyykAppInit();
    }

    @Override
    public int getPriority() {
        return this.appLike.getPriority();
    }

    @Override
    public void attach(Context context) {
        this.appLike.attach(context);
    }
}
