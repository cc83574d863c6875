/*
 * Registers a single service, the LogSink returned by SdkAppLike.provideLogSink, under the LogSink
 * class in the map this ServiceModule hands out.
 */
package com.velnovio.lifecycle.apt.proxy;

import com.SdkAppLike;
import com.velnovio.lifecycle.api.ServiceModule;
import com.velnovio.proxy.LogSink;

import java.util.HashMap;
import java.util.Map;

public class Pxx$$ServiceProvider1407542590$$Proxy implements ServiceModule {

    Map<Class,Object> services = new HashMap<>();

  @Override
  public Map<Class, Object> services() {
    services.put(LogSink.class, SdkAppLike.provideLogSink());
    return services;
  }
}
