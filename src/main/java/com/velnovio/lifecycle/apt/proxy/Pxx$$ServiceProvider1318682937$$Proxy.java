/*
 * Maps five proxy interface types to instances produced by AppConfig factory methods and exposes
 * them as a ServiceModule. Each services() call runs every factory again and writes the results
 * into the same field map, overwriting the earlier entries. It then returns that map itself rather
 * than a fresh one.
 */
package com.velnovio.lifecycle.apt.proxy;

import com.velnovio.lifecycle.api.ServiceModule;
import com.velnovio.proxy.AppConfig;
import com.velnovio.proxy.DocumentMeta;
import com.velnovio.proxy.LabelProvider;
import com.velnovio.proxy.NameSource;
import com.velnovio.proxy.Switchable;
import com.velnovio.proxy.UserProfile;

import java.util.HashMap;
import java.util.Map;

public class Pxx$$ServiceProvider1318682937$$Proxy implements ServiceModule {

    Map<Class,Object> services = new HashMap<>();

  @Override
  public Map<Class, Object> services() {
    services.put(DocumentMeta.class, AppConfig.newDocumentMeta());
    services.put(UserProfile.class, AppConfig.newUserProfile());
    services.put(NameSource.class, AppConfig.newNameSource());
    services.put(Switchable.class, AppConfig.newSwitchable());
    services.put(LabelProvider.class, AppConfig.newLabelProvider());
    return services;
  }
}
