/*
 * Wraps a single SdkAppLike made in the constructor and passes getPriority and attach straight
 * through, letting it stand in as a LifecycleAppLike.
 */
package com.velnovio.lifecycle.apt.proxy;

import android.content.Context;

import com.SdkAppLike;
import com.velnovio.lifecycle.api.LifecycleAppLike;

public class Pxx$$SdkAppLike$$Proxy implements LifecycleAppLike {

    private SdkAppLike appLike;

    public Pxx$$SdkAppLike$$Proxy() {
        this.appLike = new SdkAppLike();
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
